/*
 * Gson-mapped response holding a list of password rules plus one separate rule under
 * "validationRule".
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class GetPasswordRulesResponseWsModel(
    @SerializedName("rules")
    val rules: List<PasswordRuleWsModel>,
    @SerializedName("validationRule")
    val validationRule: PasswordRuleWsModel
)
