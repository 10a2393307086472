package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import kn.a_2
import kn.c_2

/**
 * Un paramètre (identifiant et libellé)
 * Ne pas modifier
 */
class Parameter : java.io.Serializable {

    companion object {
        const val KEY_PARAM_ID = "paramId"
        /**
         * The escaped dollar gives the placeholder "$paramId"; the encoded form uses %24, the URL
         * encoding of "$".
         */
        const val VAR_PARAM_ID = "\$$KEY_PARAM_ID"
        const val VAR_PARAM_ID_ENCODED = "%24$KEY_PARAM_ID"
        const val KEY_PARAM_LABEL = "paramLabel"
        const val VAR_PARAM_LABEL = "\$$KEY_PARAM_LABEL"
    }

    @c_2(KEY_PARAM_ID)
    @a_2
    var paramId: String = ""

    @c_2(KEY_PARAM_LABEL)
    @a_2
    var paramLabel: String = ""

    /**
     * Always returns an empty string, so the id and label never reach logs through toString.
     */
    override fun toString(): String {
        return ""
    }
}
