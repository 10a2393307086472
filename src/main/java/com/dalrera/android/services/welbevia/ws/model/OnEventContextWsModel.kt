/*
 * Context for one event: the event name, launch number, display history and string parameters,
 * beside nullable identity and line.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

internal data class OnEventContextWsModel(
    @SerializedName("identity")
    val identity: String?,
    @SerializedName("line")
    val line: String?,
    @SerializedName("event")
    val event: String,
    @SerializedName("launch")
    val launch: Int,
    @SerializedName("displays")
    val displays: List<DisplaysWsModel>,
    @SerializedName("parameters")
    val parameters: Map<String, String> = mapOf()
)
