/*
 * Root of the initialize response; messages stays null when the JSON has no "messages" key.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

internal data class InitializeResponseWsModel (
    @SerializedName("messages")
    var messages: InitializeMessagesListWsModel? = null
)
