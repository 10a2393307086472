/*
 * Response carrying on-event messages; nullable, so callers must handle a null list.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

internal data class OnEventResponseWsModel(
    @SerializedName("messages") var messages: List<OnEventMessageWsModel>? = emptyList()
)
