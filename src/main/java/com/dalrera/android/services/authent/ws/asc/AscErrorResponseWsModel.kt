package com.dalrera.android.services.authent.ws.asc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Modèle de réponse d'une API ASC lorsqu'un code d'erreur est retourné
 */
data class AscErrorResponseWsModel(
    @SerializedName(value = "erreur")
    @Expose
    var ascErrorWsModel : AscErrorWsModel? = null
)
