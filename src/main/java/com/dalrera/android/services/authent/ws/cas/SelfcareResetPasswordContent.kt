package com.dalrera.android.services.authent.ws.cas

import kn.c_2

/**
 * Both fields are nullable with defaults, so a no-argument construction works.
 */
data class SelfcareResetPasswordContent(
        @c_2("code")
        var code: String? = null,
        @c_2("message")
        var message: String? = null
)
