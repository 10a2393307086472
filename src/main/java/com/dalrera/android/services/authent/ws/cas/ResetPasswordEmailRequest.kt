package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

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

        @Expose
        @SerializedName("notificationEndUser")
        var notificationEndUser: Boolean
) : ResetPasswordSmsRequest(login, notificationMedia)
