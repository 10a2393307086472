/*
 * Holds four non-null strings that Gson maps to identically named JSON keys, each a mutable var.
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.google.gson.annotations.SerializedName

internal data class PlayTransactionRequestWsModel(
    @SerializedName("offerContentId")var offerContentId: String,
    @SerializedName("productId")var productId: String,
    @SerializedName("deviceId")var deviceId: String,
    @SerializedName("deviceName")var deviceName: String
)
