/*
 * Room cache row pairing a string id with a StructureWsModel and an expirationDate value.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dalrera.android.tv.gen8.ws.animation.model.StructureWsModel

/**
 * The model field is stored only through a registered Room type converter.
 */
@Entity
data class StructureEntity(
        @PrimaryKey(autoGenerate = false)
        var id: String,
        var structureWsModel: StructureWsModel,
        var expirationDate: Long
)
