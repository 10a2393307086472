package com.dalrera.android.services.authent.ws.cas

import kn.a_2
import kn.c_2

class ResetPasswordSmsResponse {

    /**
     * Both fields default to null, so callers must check each one before use.
     */
    @a_2
    @c_2("wsPasswordError")
    var error: CasAuthError? = null

    @a_2
    @c_2("notification")
    var notification: ResetPasswordSmsContent? = null

    override fun toString(): String {
        return ""
    }
}
