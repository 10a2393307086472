/*
 * One password rule as Gson maps it: a "regexp" string paired with its description text.
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class PasswordRuleWsModel(
    @SerializedName("regexp")
    val regexp: String,
    @SerializedName("description")
    val description: String
)
