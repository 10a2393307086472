package com.dalrera.android.services.core.internal.data.init

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represent key and value for a specific config for init application result
 */
internal data class ContentWsModel (
    @Expose
    @SerializedName("key")
    val key: String? = null,
    @Expose
    @SerializedName("value")
    val value: String? = null
)
