package com.dalrera.android.tv.live.ws.session.model

import com.google.gson.annotations.SerializedName

/**
 * @param idChannel Id of the stream
 * @param idDevice Id of the surface where the live needs to be displayed
 * @param idAsc AccountSessionId, known as ASC
 * @param token Authentication token
 * @param nameDevice Name of the surface where the live needs to be displayed
 * @param app Application id
 * @param device Device id
 */
internal data class LiveSessionRequestWsModel(
    @SerializedName("idChannel")
    var idChannel: String,
    @SerializedName("idDevice")
    var idDevice: String,
    @SerializedName("idAsc")
    var idAsc: String? = null,
    @SerializedName("token")
    var token: String? = null,
    @SerializedName("nameDevice")
    var nameDevice: String,
    @SerializedName("app")
    var app: String,
    @SerializedName("device")
    var device: String
)
