/*
 * Gson-mapped address whose only field is a nullable zip code under "zip_code".
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class NextTvAccountAddressWsModel(
    @SerializedName("zip_code")
    var zipCode: String?
)
