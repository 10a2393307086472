/*
 * Request context for initialize: nullable identity and line, a launch number, and one
 * DisplaysWsModel entry per recorded display.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

internal data class InitializeContextWsModel(
    @SerializedName("identity")
    val identity: String?,
    @SerializedName("line")
    val line: String?,
    @SerializedName("launch")
    val launch: Int,
    @SerializedName("displays")
    val displays: List<DisplaysWsModel>
)
