package com.dalrera.android.services.authent.ws.cas

import kn.a_2
import kn.c_2

/**
 * {
 *     login:subscriber@mail.example,
 *     notificationMedia:SMS
 * }
 */
internal open class ResetPasswordSmsRequest(
        login: String,
        notificationMedia: String
) : VerifyLoginRequest(login) {

    /**
     * Set from the constructor argument, so the email subclass can pass its own media, such as
     * "EMAIL".
     */
    @a_2
    @c_2("notificationMedia")
    var notificationMedia = notificationMedia
}
