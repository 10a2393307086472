/*
 * Deletion reply with one status string, null when the JSON omits it.
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class DeleteNextTvAccountResponseWsModel(
    @SerializedName("status")
    var status: String?
)
