/*
 * Maps the inner object of an email reset reply; any key missing from the JSON leaves its field
 * null.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResetPasswordEmailContent {

    @Expose
    @SerializedName("libelleRetour")
    var message: String? = null

    /**
     * Gson fails on a non-numeric codeRetour.
     */
    @Expose
    @SerializedName("codeRetour")
    var code: Int? = null

    @Expose
    @SerializedName("exception")
    var exception: String? = null

    override fun toString(): String {
        return ""
    }
}
