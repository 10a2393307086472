/*
 * Carries the fields of a promotion-based transaction request, with the price as a Double. Gson's
 * SerializedName on each backing field fixes the JSON key, so renaming a property leaves the wire
 * format unchanged.
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.google.gson.annotations.SerializedName

data class TransactionWithPromotionRequestWsModel(
    @field:SerializedName("offerContentId") val offerContentId: String,
    @field:SerializedName("productId") val productId: String,
    @field:SerializedName("deviceId") val deviceId: String,
    @field:SerializedName("deviceName") val deviceName: String,
    @field:SerializedName("app") val app: String,
    @field:SerializedName("device") val device: String,
    @field:SerializedName("promotionId") val promotionId: String,
    @field:SerializedName("currentPrice") val currentPrice: Double,
)
