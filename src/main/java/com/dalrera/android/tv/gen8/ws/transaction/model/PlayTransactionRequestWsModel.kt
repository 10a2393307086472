package com.dalrera.android.tv.gen8.ws.transaction.model

import wn.c_2

/**
 * Body of a play transaction; each property is sent under the JSON key given in its annotation.
 */
internal data class PlayTransactionRequestWsModel(
    @c_2("offerContentId")var offerContentId: String,
    @c_2("productId")var productId: String,
    @c_2("deviceId")var deviceId: String,
    @c_2("deviceName")var deviceName: String
)
