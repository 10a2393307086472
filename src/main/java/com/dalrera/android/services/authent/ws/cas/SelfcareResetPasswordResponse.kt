package com.dalrera.android.services.authent.ws.cas

import kn.c_2

/**
 * The property name errorContent differs from its label "erreur".
 */
data class SelfcareResetPasswordResponse(
        @c_2("erreur")
        var errorContent: SelfcareResetPasswordContent? = null
)
