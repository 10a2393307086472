/*
 * Room row marking a product as a favorite within a universe.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A zero favoriteId lets Room generate the key.
 */
@Entity
data class FavoriteEntity (
        @PrimaryKey(autoGenerate = true)
        val favoriteId: Long = 0,
        val productId: String?,
        val plurimediaId: String?,
        val universe: String
)
