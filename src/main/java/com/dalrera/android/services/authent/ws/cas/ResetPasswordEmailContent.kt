package com.dalrera.android.services.authent.ws.cas

import kn.a_2
import kn.c_2

class ResetPasswordEmailContent {

    @a_2
    @c_2("libelleRetour")
    var message: String? = null

    /**
     * code is an Int here, whereas the SMS sample carries a string code such as "SFR-00000".
     */
    @a_2
    @c_2("codeRetour")
    var code: Int? = null

    @a_2
    @c_2("exception")
    var exception: String? = null

    override fun toString(): String {
        return ""
    }
}
