/*
 * Holds the four strings of PlayTransactionRequestWsModel with svodPassId added first, all mapped
 * by Gson to same-named JSON keys.
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.google.gson.annotations.SerializedName

internal data class SvodPlayTransactionRequestWsModel(
    @SerializedName("svodPassId")var svodPassId: String,
    @SerializedName("offerContentId")var offerContentId: String,
    @SerializedName("productId")var productId: String,
    @SerializedName("deviceId")var deviceId: String,
    @SerializedName("deviceName")var deviceName: String
)
