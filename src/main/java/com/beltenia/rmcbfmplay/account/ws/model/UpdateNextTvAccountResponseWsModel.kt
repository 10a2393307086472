/*
 * Update response whose only field is a nullable status string read from "status".
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class UpdateNextTvAccountResponseWsModel(
    @SerializedName("status")
    var status: String?
)
