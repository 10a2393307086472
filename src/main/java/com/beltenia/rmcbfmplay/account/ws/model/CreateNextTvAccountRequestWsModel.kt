/*
 * Top-level account-creation body. Gson writes it as a person object and an address object.
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class CreateNextTvAccountRequestWsModel(
    @SerializedName("person")
    var person: CreateNextTvAccountPersonWsModel,
    @SerializedName("address")
    var address: NextTvAccountAddressWsModel,
) {
    /**
     * Flat constructor: the first four arguments fill the person block in order, and zipCode
     * becomes the only address value.
     */
    constructor(
        email: String,
        password: String,
        civility: String,
        dateOfBirth: String,
        zipCode: String,
    ) : this(
        CreateNextTvAccountPersonWsModel(
            email,
            password,
            civility,
            dateOfBirth,
        ),
        NextTvAccountAddressWsModel(zipCode)
    )
}
