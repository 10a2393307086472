/*
 * Gson-mapped holder of five required, non-null strings: offer content, product, device id and
 * name, and entitlement. Each one is written under a JSON key identical to its property name.
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.google.gson.annotations.SerializedName

data class ConfirmTransactionRequestWsModel(
    @SerializedName("offerContentId")
    var offerContentId: String,
    @SerializedName("productId")
    var productId: String,
    @SerializedName("deviceId")
    var deviceId: String,
    @SerializedName("deviceName")
    var deviceName: String,
    @SerializedName("entitlementId")
    var entitlementId: String
)
