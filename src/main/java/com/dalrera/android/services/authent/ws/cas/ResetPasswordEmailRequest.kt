package com.dalrera.android.services.authent.ws.cas

import kn.a_2
import kn.c_2

/**
 * {
 *
 *    "login":"user@mail.example",
 *    "notificationMedia":"EMAIL",
 *    "notificationEndUser":true
 * }
 */
internal class ResetPasswordEmailRequest(
        login: String,
        notificationMedia: String,

        @a_2
        @c_2("notificationEndUser")
        var notificationEndUser: Boolean
) : ResetPasswordSmsRequest(login, notificationMedia)
