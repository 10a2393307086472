/*
 * Holds five strings that Gson maps to JSON keys of the same name: packId plus the four fields of
 * PlayTransactionRequestWsModel.
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.google.gson.annotations.SerializedName

internal data class PackPlayTransactionRequestWsModel(
    @SerializedName("packId")var packId: String,
    @SerializedName("offerContentId")var offerContentId: String,
    @SerializedName("productId")var productId: String,
    @SerializedName("deviceId")var deviceId: String,
    @SerializedName("deviceName")var deviceName: String
)
