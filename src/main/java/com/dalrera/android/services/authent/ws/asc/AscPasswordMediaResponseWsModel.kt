package com.dalrera.android.services.authent.ws.asc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Modèle de réponse d'une API ASC listant les médias de réinitialisation du mot de passe.
 */
data class AscPasswordMediaResponseWsModel(
    @SerializedName(value = "reponse")
    @Expose
    var ascMediaWsModelList: List<AscMediaWsModel>? = null
)
