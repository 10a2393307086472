package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Profile d'une ligne venant de Selfcare
 * Ne pas modifier
 */
enum class LineProfile {
    /**
     * Each constant is mapped to the fixed string name given beside it, not to its Kotlin name.
     */
    @Expose
    @SerializedName("FIXE")
    LINE_PROFILE_FIXE,
    @Expose
    @SerializedName("MOBILE")
    LINE_PROFILE_MOBILE,
    @Expose
    @SerializedName("ALL")
    LINE_PROFILE_ALL
}
