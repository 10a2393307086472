/*
 * Gson model for one password rule, holding an optional code and message.
 */
package com.dalrera.android.services.authent.ws.asc

import com.google.gson.annotations.SerializedName

data class PasswordRuleWsModel(
    @SerializedName("code") var code: String? = null,
    @SerializedName("message") var message: String? = null
)
