package app.store.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table keyed by login, so each login has at most one row with its account type.
 */
@Entity(tableName = "active_account")
data class ActiveAccountEntity(
    @PrimaryKey @ColumnInfo(name = "login") val login: String,
    @ColumnInfo(name = "accountType") val accountType: String
)
