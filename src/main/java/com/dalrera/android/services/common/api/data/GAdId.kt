package com.dalrera.android.services.common.api.data

/**
 * Object wrapping Google Ad Id data
 */
class GAdId(
    /**
     * Google AD Id
     */
    @JvmField
    var id: Long = 0L,
    /**
     * Is google Ad Id enabled
     */
    @JvmField
    val googleAdIdEnabled: Boolean = false,
    /**
     * Is app authorized to retrieved GAID
     */
    @JvmField
    val googleAdIdAuthorized: Boolean = true,
    /**
     * Value of the google ad Id
     */
    @JvmField
    val googleAdId: String? = ""
) {
    /**
     * id takes no part in equality. Two GAdId objects that differ only in id are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GAdId

        if (googleAdIdEnabled != other.googleAdIdEnabled) return false
        if (googleAdIdAuthorized != other.googleAdIdAuthorized) return false
        if (googleAdId != other.googleAdId) return false

        return true
    }

    /**
     * Uses the same three fields as equals and leaves id out, so equal objects hash alike. A null
     * googleAdId adds 0.
     */
    override fun hashCode(): Int {
        var result = googleAdIdEnabled.hashCode()
        result = 31 * result + googleAdIdAuthorized.hashCode()
        result = 31 * result + (googleAdId?.hashCode() ?: 0)
        return result
    }

    /**
     * Always returns an empty string, so the ad id value never appears in it.
     */
    override fun toString(): String {
        return ""
    }
}
