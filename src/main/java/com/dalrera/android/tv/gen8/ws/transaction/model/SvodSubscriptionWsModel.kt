/*
 * Maps a JSON object with id, name, an image list, type and tviSvodIds through Gson; only
 * tviSvodIds is nullable, so readers must handle it absent.
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import com.google.gson.annotations.SerializedName

internal data class SvodSubscriptionWsModel(
    @SerializedName("id")var id: String,
    @SerializedName("name")var name: String,
    @SerializedName("images")var images: List<GaiaImageWsModel>,
    @SerializedName("type") var type: String, // Json Type
    @SerializedName("tviSvodIds") var tviSvodIds: List<String>?
)
