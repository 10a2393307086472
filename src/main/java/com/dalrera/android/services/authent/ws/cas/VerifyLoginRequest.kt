package com.dalrera.android.services.authent.ws.cas

import kn.a_2
import kn.c_2

/**
 * {
 *   "login":"user@mail.example"
 * }
 */
internal open class VerifyLoginRequest(
        @a_2
        @c_2("login")
        var login: String
)
