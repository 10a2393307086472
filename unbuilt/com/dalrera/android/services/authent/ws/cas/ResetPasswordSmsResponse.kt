/*
 * Maps an SMS reset reply with an optional wsPasswordError object and an optional notification
 * object; each missing one stays null.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResetPasswordSmsResponse {

    @Expose
    @SerializedName("wsPasswordError")
    var error: CasAuthError? = null

    @Expose
    @SerializedName("notification")
    var notification: ResetPasswordSmsContent? = null

    override fun toString(): String {
        return ""
    }
}
