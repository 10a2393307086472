package com.dalrera.android.tv.gen8.ws.transaction.model

import wn.c_2

/**
 * Play request for content covered by an SVOD pass, identified by svodPassId ahead of the usual
 * content fields.
 */
internal data class SvodPlayTransactionRequestWsModel(
    @c_2("svodPassId")var svodPassId: String,
    @c_2("offerContentId")var offerContentId: String,
    @c_2("productId")var productId: String,
    @c_2("deviceId")var deviceId: String,
    @c_2("deviceName")var deviceName: String
)
