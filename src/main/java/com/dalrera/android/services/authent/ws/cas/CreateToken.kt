/*
 * Gson model of the createToken result with code, token and message. The setters are private, so
 * values are set only by Gson's reflective deserialisation.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateToken {

    @Expose
    @SerializedName("code")
    var code: String? = null
        private set

    @Expose
    @SerializedName("token")
    var token: String? = null
        private set

    @Expose
    @SerializedName("message")
    var message: String? = null
        private set

    /**
     * Returns an empty string, so logging this object prints none of its fields, including the
     * token.
     */
    override fun toString(): String {
        return ""
    }

}
