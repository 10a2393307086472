/*
 * Person block read back from an account lookup; all fields are nullable so missing keys stay
 * null, and birthdate fills dateOfBirth.
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class GetNextTvAccountPersonWsModel(
    @SerializedName("email")
    var email: String?,
    @SerializedName("civility")
    var civility: String?,
    @SerializedName("firstname")
    var firstName: String?,
    @SerializedName("lastname")
    var lastName: String?,
    @SerializedName("birthdate")
    var dateOfBirth: String?
)
