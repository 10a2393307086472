/*
 * Room row for a store, with its name, type, images, optional theme and adult flag.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room needs type converters to persist the images and theme fields.
 */
@Entity
data class StoreEntity (
        @PrimaryKey(autoGenerate = false)
        var id: String,
        var name: String,
        var type: String,
        var images: List<*>,
        var theme: StoreThemeEntity?,
        var isAdult: Boolean
)
