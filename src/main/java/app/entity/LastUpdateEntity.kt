/*
 * Room row per feature, keyed by its name, holding a version string and a lastUpdate value.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LastUpdateEntity(
        @PrimaryKey val feature: String,
        val version: String,
        val lastUpdate: Long
)
