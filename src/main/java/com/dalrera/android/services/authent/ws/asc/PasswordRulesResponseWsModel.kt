/*
 * Gson envelope whose "reponse" field holds the password rules list, or null when the key is
 * absent.
 */
package com.dalrera.android.services.authent.ws.asc

import com.google.gson.annotations.SerializedName

data class PasswordRulesResponseWsModel(
    @SerializedName("reponse")
    val response: PasswordRulesListWsModel? = null
)
