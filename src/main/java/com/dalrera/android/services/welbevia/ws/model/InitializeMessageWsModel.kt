/*
 * Gson target for one active message; because every property has a default, Kotlin emits a
 * no-argument constructor, so absent JSON keys leave fields null.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

internal data class InitializeMessageWsModel (
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("area")
    var area: String? = null,
    @SerializedName("events")
    var events: List<String>? = null,
    @SerializedName("parameters")
    var parameters: List<String>? = null
)
