package com.dalrera.android.tv.gen8.ws.transaction.model

import json.JsonKey

/**
 * Request body for a transaction with a promotion; each property is serialized under the JSON key
 * given in its annotation.
 */
data class TransactionWithPromotionRequestWsModel(
    @field:JsonKey("offerContentId") val offerContentId: String,
    @field:JsonKey("productId") val productId: String,
    @field:JsonKey("deviceId") val deviceId: String,
    @field:JsonKey("deviceName") val deviceName: String,
    @field:JsonKey("app") val app: String,
    @field:JsonKey("device") val device: String,
    @field:JsonKey("promotionId") val promotionId: String,
    @field:JsonKey("currentPrice") val currentPrice: Double,
)
