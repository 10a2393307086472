/*
 * Expired message ids and active messages; a missing key keeps the empty-list default, but an
 * explicit JSON null does not.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

internal data class InitializeMessagesListWsModel (
    @SerializedName("expired")
    var expired: List<String>? = listOf(),
    @SerializedName("active")
    var active: List<InitializeMessageWsModel>? = listOf()
)
