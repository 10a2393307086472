package com.dalrera.android.services.common.api.data

/**
 * Object wrapping data use to calculate time to check services
 */
data class CheckTimeData(
    /**
     * Check time range in seconds
     */
    val checkTimeRangeSeconds: Long?,
    /**
     * Delta time in ms
     */
    val deltaTimeMs: Long
) {
    companion object {
        /**
         * Check time range value that disable checks
         */
        const val CHECK_TIME_RANGE_DISABLE = -1L
    }

    /**
     * Delegates to Any.toString, so the result shows the class name and hash code, never the check
     * range or delta.
     */
    override fun toString(): String {
        return super.toString()
    }
}
