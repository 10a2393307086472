package com.dalrera.android.tv.gen8.ws.transaction.model

import wn.c_2

/**
 * Read-only request that, unlike the play variants, also sends app and device alongside deviceId
 * and deviceName.
 */
internal data class TransactionRequestWsModel(
    @c_2("offerContentId")val offerContentId: String,
    @c_2("productId")val productId: String,
    @c_2("deviceId")val deviceId: String,
    @c_2("deviceName")val deviceName: String,
    @c_2("app")val app: String,
    @c_2("device")val device: String
)
