/*
 * Room row mapping each store id to one siCode, with the store's type and adult flag.
 */
package app.entity

import androidx.room.Entity

@Entity(primaryKeys = ["storeId"])
data class StoreSiCodeEntity(
    var storeId: String,
    var siCode: String,
    var type: String,
    var isAdult: Boolean
)
