/*
 * Maps six strings to same-named JSON keys; unlike the other request models, every field is a val,
 * so changes require copy().
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.google.gson.annotations.SerializedName

internal data class TransactionRequestWsModel(
    @SerializedName("offerContentId")val offerContentId: String,
    @SerializedName("productId")val productId: String,
    @SerializedName("deviceId")val deviceId: String,
    @SerializedName("deviceName")val deviceName: String,
    @SerializedName("app")val app: String,
    @SerializedName("device")val device: String
)
