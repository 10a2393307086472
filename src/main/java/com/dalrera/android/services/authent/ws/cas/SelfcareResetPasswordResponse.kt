/*
 * Wraps the selfcare reply; errorContent stays null unless the JSON has an erreur object.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.SerializedName

data class SelfcareResetPasswordResponse(
        @SerializedName("erreur")
        var errorContent: SelfcareResetPasswordContent? = null
)
