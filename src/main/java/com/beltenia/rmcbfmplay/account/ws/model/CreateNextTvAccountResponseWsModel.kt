/*
 * Account-creation reply; id reads JSON key idNext and is null when absent.
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class CreateNextTvAccountResponseWsModel(
    @SerializedName("idNext")
    var id: String?
)
