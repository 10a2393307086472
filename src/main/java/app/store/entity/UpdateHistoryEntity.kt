package app.store.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table logging update attempts with a generated id, so repeated rows for the same login and
 * feature are kept side by side. Each row records an optional version, a status and a time in
 * updateMs.
 */
@Entity(tableName = "update_history")
data class UpdateHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    @ColumnInfo(name = "login") val login: String,
    @ColumnInfo(name = "feature") val feature: String,
    @ColumnInfo(name = "version") val version: String?,
    @ColumnInfo(name = "status") val status: String,
    @ColumnInfo(name = "updateMs") val updateMs: Long,
)
