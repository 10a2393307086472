package com.dalrera.android.tv.gen8.ws.transaction.model

import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import wn.c_2

/**
 * Subscription entry from the service; tviSvodIds is nullable, so a missing key gives null rather
 * than an empty list.
 */
internal data class SvodSubscriptionWsModel(
    @c_2("id")var id: String,
    @c_2("name")var name: String,
    @c_2("images")var images: List<GaiaImageWsModel>,
    @c_2("type") var type: String, // Json Type
    @c_2("tviSvodIds") var tviSvodIds: List<String>?
)
