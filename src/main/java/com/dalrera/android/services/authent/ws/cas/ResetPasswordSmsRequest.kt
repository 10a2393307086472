/*
 * Builds the SMS reset body: Gson writes the inherited login plus notificationMedia, and the email
 * request subclasses it to add one flag.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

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

    @Expose
    @SerializedName("notificationMedia")
    var notificationMedia = notificationMedia
}
