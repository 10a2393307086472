/*
 * Top-level Gson model for the create-token response, whose createToken field is null when the
 * JSON lacks that key.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateTokenResponse {

    @Expose
    @SerializedName("createToken")
    var createToken: CreateToken? = null
        private set
}
