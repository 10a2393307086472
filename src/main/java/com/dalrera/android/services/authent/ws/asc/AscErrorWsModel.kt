package com.dalrera.android.services.authent.ws.asc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Détail de l'erreur retournée par une API ASC
 */
data class AscErrorWsModel(
    @SerializedName(value = "code")
    @Expose
    var code: String? = null,

    @SerializedName(value = "message")
    @Expose
    var message: String? = null
)
