package com.dalrera.android.tv.gen8.ws.model

import wn.c_2

/**
 * Rating entry; both ratings may be null even on a valid notation.
 */
internal data class GaiaNotationWsModel(
    @c_2("source") var source: String? = null,
    @c_2("pressRating") var pressRating: Float? = null,
    @c_2("spectatorRating") var spectatorRating: Float? = null,
    @c_2("description") var description: String? = null
) {
    /**
     * Only source is required, so a notation with no ratings or description still counts as valid.
     */
    val isValid: Boolean
        get() = source != null
}
