package com.dalrera.android.services.common.api.data

import wn.a_2
import wn.c_2

/**
 * Data Wrapper class for installation referrer data
 */
data class InstallReferrer (
    /**
     * Source of the referrer
     */
    @a_2
    @c_2("source")
    val source: String,
    /**
     * Details of installation referrer
     */
    @a_2
    @c_2("detail")
    val detail: String?
) {
    /**
     * Always returns an empty string; source and detail are not included.
     */
    override fun toString(): String {
        return ""
    }
}
