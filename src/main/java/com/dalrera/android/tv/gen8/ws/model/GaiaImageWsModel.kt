package com.dalrera.android.tv.gen8.ws.model

import wn.c_2

/**
 * Image reference; withTitle is not checked by isValid.
 */
internal data class GaiaImageWsModel(
    @c_2("url") var url: String? = null,
    @c_2("format") var format: String? = null,
    @c_2("withTitle") var withTitle: Boolean? = null
) {

    /**
     * True only when both url and format are present, whatever withTitle holds.
     */
    val isValid: Boolean
        get() = url != null && format != null
}
