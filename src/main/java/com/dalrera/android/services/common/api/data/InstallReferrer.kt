package com.dalrera.android.services.common.api.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data Wrapper class for installation referrer data
 */
data class InstallReferrer (
    /**
     * Source of the referrer
     */
    @Expose
    @SerializedName("source")
    val source: String,
    /**
     * Details of installation referrer
     */
    @Expose
    @SerializedName("detail")
    val detail: String?
) {
    /**
     * Always returns an empty string; source and detail are not included.
     */
    override fun toString(): String {
        return ""
    }
}
