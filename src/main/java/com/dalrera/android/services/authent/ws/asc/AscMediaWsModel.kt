package com.dalrera.android.services.authent.ws.asc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Modèle de réponse d'une API ASC
 */
data class AscMediaWsModel(
    @SerializedName(value = "type")
    @Expose
    var type: String? = null,

    @SerializedName(value = "notification")
    @Expose
    var notification: String? = null,

    @SerializedName(value = "media")
    @Expose
    var media: String? = null,

    @SerializedName(value = "libelle")
    @Expose
    var label: String? = null,

    @SerializedName(value = "adresse")
    @Expose
    var address: String? = null
)
