/*
 * Person part of an account update body for Gson; Kotlin names differ from the JSON keys, e.g.
 * dateOfBirth goes out as "birthdate".
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class UpdateNextTvAccountPersonWsModel(
    @SerializedName("civility")
    var civility: String,
    @SerializedName("lastname")
    var lastName: String?,
    @SerializedName("firstname")
    var firstName: String?,
    @SerializedName("birthdate")
    var dateOfBirth: String
)
