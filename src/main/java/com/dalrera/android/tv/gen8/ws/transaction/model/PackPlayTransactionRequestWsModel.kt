package com.dalrera.android.tv.gen8.ws.transaction.model

import wn.c_2

/**
 * Play request body for content bought inside a pack; same fields as the plain play request plus
 * the pack id.
 */
internal data class PackPlayTransactionRequestWsModel(
    @c_2("packId")var packId: String,
    @c_2("offerContentId")var offerContentId: String,
    @c_2("productId")var productId: String,
    @c_2("deviceId")var deviceId: String,
    @c_2("deviceName")var deviceName: String
)
