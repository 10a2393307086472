package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * {
 *   "login":"user@mail.example"
 * }
 */
internal open class VerifyLoginRequest(
        @Expose
        @SerializedName("login")
        var login: String
)
