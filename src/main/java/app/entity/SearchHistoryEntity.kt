/*
 * Room row per distinct search query; saving the same query again conflicts on the key.
 */
package app.entity

import androidx.room.Entity

@Entity(primaryKeys = ["query"])
data class SearchHistoryEntity (
        val query: String,
        val date: Long
)
