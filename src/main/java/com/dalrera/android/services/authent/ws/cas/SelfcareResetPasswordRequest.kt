/*
 * Carries the selfcare reset body; all three values are required non-null strings, sent as login,
 * mediaNotification and profilPSW.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.SerializedName

data class SelfcareResetPasswordRequest(
        @SerializedName("login")
        var login: String,
        @SerializedName("mediaNotification")
        var mediaNotification: String,
        @SerializedName("profilPSW")
        var profilPSW: String
)
