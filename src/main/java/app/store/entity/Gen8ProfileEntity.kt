package app.store.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Room table of profiles; the key is id plus login, so the same profile id can exist under several
 * logins. Each row carries name, optional image, and adult and active flags.
 */
@Entity(tableName = "gen8_profile", primaryKeys = ["id", "login"])
data class Gen8ProfileEntity(
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "image") val image: String?,
    @ColumnInfo(name = "adult") val adult: Boolean,
    @ColumnInfo(name = "active") val active: Boolean,
    @ColumnInfo(name = "login") val login: String,
)
