package com.dalrera.android.services.core.internal.data.init

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represent the POLL to show for init application result
 */
internal data class PollsWsModel (
    @Expose
    @SerializedName("nps")
    val nps: Int = 0,
    @Expose
    @SerializedName("redirectToStore")
    val redirectToStore: Int = 0
)
