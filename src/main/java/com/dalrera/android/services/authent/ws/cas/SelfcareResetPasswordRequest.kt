package com.dalrera.android.services.authent.ws.cas

import kn.c_2

/**
 * All three fields are non-null, so callers must supply every value.
 */
data class SelfcareResetPasswordRequest(
        @c_2("login")
        var login: String,
        @c_2("mediaNotification")
        var mediaNotification: String,
        @c_2("profilPSW")
        var profilPSW: String
)
