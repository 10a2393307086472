/*
 * Gson request body for a password reinitialisation with login, media and client profile. Each
 * field is marked @Expose, so it stays included when a Gson instance drops fields without that
 * annotation.
 */
package com.dalrera.android.services.authent.ws.asc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class ReinitPasswordRequest(
    @Expose
    @SerializedName("login")
    var login: String? = null,
    @Expose
    @SerializedName("media")
    var media: String? = null,
    @Expose
    @SerializedName("profilClient")
    var profileClient: String? = null
)
