/*
 * Holds the profiling block of the init application response, which Gson fills from the matching
 * JSON keys; every field is mutable and left null when its key is absent.
 */
package com.dalrera.android.services.core.internal.data.init

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfilingWsModel(
    @Expose
    @SerializedName("operator")
    var operator: String? = null,
    @Expose
    @SerializedName("profile")
    var profile: String? = null,
    @Expose
    @SerializedName("environment")
    var environment: String? = null,
    @Expose
    @SerializedName("updateDate")
    var updateDate: String? = null
) {
    /**
     * Every instance prints as an empty string, so logs and string templates show none of these
     * fields.
     */
    override fun toString(): String {
        return ""
    }
}
