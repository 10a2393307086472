package com.dalrera.android.services.core.internal.data.init

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represent a configuration specific for an application for the init application result
 */
internal data class ConfigurationWsModel (
    @Expose
    @SerializedName("name")
    val name: String = "",
    @Expose
    @SerializedName("content")
    val content: List<ContentWsModel>? = null
)
