package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of `svod_subscription`: a store the customer subscribes to.
 */
@Entity(tableName = "svod_subscription")
data class SvodSubscription(
        @PrimaryKey val storeId: String
)
