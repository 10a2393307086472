/*
 * Room cache row holding a SpotContentsResponseWsModel under a string id, together with an
 * expirationDate value.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dalrera.android.tv.gen8.ws.animation.model.SpotContentsResponseWsModel

/**
 * Room can persist the model field only through a registered type converter.
 */
@Entity
data class SpotContentsEntity(
        @PrimaryKey(autoGenerate = false)
        var id: String,
        var spotContentsWsModel: SpotContentsResponseWsModel,
        var expirationDate: Long
)
