/*
 * Gson model for the password rules list, read from the optional "regles" array.
 */
package com.dalrera.android.services.authent.ws.asc

import com.google.gson.annotations.SerializedName

data class PasswordRulesListWsModel(
    @SerializedName("regles")
    val rules: List<PasswordRuleWsModel>? = null
)
