/*
 * Account lookup reply; person and address reuse the shared models and, like idNext, may be null.
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class GetNextTvAccountResponseWsModel(
    @SerializedName("person")
    var person: GetNextTvAccountPersonWsModel?,
    @SerializedName("address")
    var address: NextTvAccountAddressWsModel?,
    @SerializedName("idNext")
    var idNext: String?
)
