package com.dalrera.android.services.authent.ws.asc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Modèle de requete d'API ASC.
 */
internal data class ChangePasswordRequest(
    @SerializedName("ancienMotDePasse")
    @Expose
    val oldPassword: String,

    @SerializedName("nouveauMotDePasse")
    @Expose
    val newPassword: String
)
