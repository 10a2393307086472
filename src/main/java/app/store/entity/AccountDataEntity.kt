package app.store.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Room table of key/value pairs per account; the composite key lets the same key hold separate
 * values for each login and origin.
 */
@Entity(tableName = "account_data", primaryKeys = ["login", "key", "origin"])
data class AccountDataEntity(
    @ColumnInfo(name = "login") val login: String,
    @ColumnInfo(name = "key") val key: String,
    @ColumnInfo(name = "value") val value: String,
    @ColumnInfo(name = "origin") val origin: String
)
