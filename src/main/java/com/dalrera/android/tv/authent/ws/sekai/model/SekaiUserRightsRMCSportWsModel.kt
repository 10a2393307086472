/*
 * Holds the url, offer and status strings Gson reads from the matching JSON keys; a missing key
 * leaves its field null.
 */
package com.dalrera.android.tv.authent.ws.sekai.model

import com.google.gson.annotations.SerializedName

internal data class SekaiUserRightsRMCSportWsModel(
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("offer")
    var offer: String? = null,
    @SerializedName("status")
    var status: String? = null
)
