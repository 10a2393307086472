/*
 * Holds the selfcare reset error's code and message, both strings that stay null when absent.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.SerializedName

data class SelfcareResetPasswordContent(
        @SerializedName("code")
        var code: String? = null,
        @SerializedName("message")
        var message: String? = null
)
