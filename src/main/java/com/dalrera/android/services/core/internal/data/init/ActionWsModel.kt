package com.dalrera.android.services.core.internal.data.init

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represent the action to do for init application result
 */
internal data class ActionWsModel(
    @Expose
    @SerializedName("action")
    val action: String? = null,
    @Expose
    @SerializedName("count")
    val count: Int = 0,
    @Expose
    @SerializedName("message")
    val message: String? = null,
    @Expose
    @SerializedName("downloadUrl")
    val downloadUrl: String? = null
)
