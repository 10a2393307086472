/*
 * Gson-mapped person block for account creation, with all four fields non-null; JSON key birthdate
 * fills dateOfBirth.
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class CreateNextTvAccountPersonWsModel(
    @SerializedName("email")
    var email: String,
    @SerializedName("password")
    var password: String,
    @SerializedName("civility")
    var civility: String,
    @SerializedName("birthdate")
    var dateOfBirth: String
)
