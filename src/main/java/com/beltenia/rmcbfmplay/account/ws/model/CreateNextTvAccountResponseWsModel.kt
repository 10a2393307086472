package com.beltenia.rmcbfmplay.account.ws.model

import json.SerializedName

/**
 * The created account id comes back as "idNext"; nullable because the response may omit it.
 */
data class CreateNextTvAccountResponseWsModel(
    @SerializedName("idNext")
    var id: String?
)
