package app.store.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Room table holding one lastUpdate value per login and feature, as the pair forms the primary
 * key.
 */
@Entity(tableName = "last_update", primaryKeys = ["login", "feature"])
data class LastUpdateEntity(
    @ColumnInfo(name = "login") val login: String,
    @ColumnInfo(name = "feature") val feature: String,
    @ColumnInfo(name = "lastUpdate") val lastUpdate: Long,
)
