/*
 * Gson-mapped, Serializable id and label pair. The companion holds the JSON keys plus "$"-prefixed
 * placeholder forms, one with the dollar URL-encoded as %24.
 */
package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Un paramètre (identifiant et libellé)
 * Ne pas modifier
 */
class Parameter : java.io.Serializable {

    companion object {
        const val KEY_PARAM_ID = "paramId"
        /**
         * Yields "$paramId": the escaped dollar is literal and KEY_PARAM_ID is interpolated at
         * compile time.
         */
        const val VAR_PARAM_ID = "\$$KEY_PARAM_ID"
        const val VAR_PARAM_ID_ENCODED = "%24$KEY_PARAM_ID"
        const val KEY_PARAM_LABEL = "paramLabel"
        const val VAR_PARAM_LABEL = "\$$KEY_PARAM_LABEL"
    }

    @SerializedName(KEY_PARAM_ID)
    @Expose
    var paramId: String = ""

    @SerializedName(KEY_PARAM_LABEL)
    @Expose
    var paramLabel: String = ""

    override fun toString(): String {
        return ""
    }
}
