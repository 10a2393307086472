package com.dalrera.android.services.core.internal.data.init

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represent the init application response
 */
internal data class InitAppResponseWsModel (
    @Expose
    @SerializedName("ts")
    val ts: String? = null,
    @Expose
    @SerializedName("action")
    val action: ActionWsModel? = null,
    @Expose
    @SerializedName("polls")
    val polls: PollsWsModel? = null,
    @Expose
    @SerializedName("configurations")
    val configurations: List<ConfigurationWsModel>? = null,
    @Expose
    @SerializedName("profiling")
    val profiling: ProfilingWsModel? = null
)
