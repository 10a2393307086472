package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import kn.a_2
import kn.c_2

/**
 * Profile d'une ligne venant de Selfcare
 * Ne pas modifier
 */
enum class LineProfile {
    /**
     * Each constant is mapped to the fixed string name given beside it, not to its Kotlin name.
     */
    @a_2
    @c_2("FIXE")
    LINE_PROFILE_FIXE,
    @a_2
    @c_2("MOBILE")
    LINE_PROFILE_MOBILE,
    @a_2
    @c_2("ALL")
    LINE_PROFILE_ALL
}
