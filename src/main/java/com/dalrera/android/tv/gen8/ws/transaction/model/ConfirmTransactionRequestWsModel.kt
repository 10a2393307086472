package com.dalrera.android.tv.gen8.ws.transaction.model

import wn.c_2

/**
 * Body sent to confirm a transaction; every field is non-null, so all five keys must be set before
 * sending.
 */
data class ConfirmTransactionRequestWsModel(
    @c_2("offerContentId")
    var offerContentId: String,
    @c_2("productId")
    var productId: String,
    @c_2("deviceId")
    var deviceId: String,
    @c_2("deviceName")
    var deviceName: String,
    @c_2("entitlementId")
    var entitlementId: String
)
