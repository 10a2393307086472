/*
 * Account update request body that Gson serializes as nested "person" and "address" objects.
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class UpdateNextTvAccountRequestWsModel(
    @SerializedName("person")
    var person: UpdateNextTvAccountPersonWsModel,
    @SerializedName("address")
    var address: NextTvAccountAddressWsModel
) {
    /**
     * Builds both parts from flat values; the person model takes lastName before firstName, so the
     * arguments are reordered, and zipCode is non-null here but stored in a nullable field.
     */
    constructor(
        civility: String,
        firstName: String?,
        lastName: String?,
        dateOfBirth: String,
        zipCode: String
    ) : this(
        UpdateNextTvAccountPersonWsModel(
            civility,
            lastName,
            firstName,
            dateOfBirth
        ),
        NextTvAccountAddressWsModel(
            zipCode
        ),
    )
}
