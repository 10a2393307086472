/*
 * Holds a rating source with optional press and spectator ratings and a description, read from
 * JSON by Gson.
 */
package com.dalrera.android.tv.gen8.ws.model

import com.google.gson.annotations.SerializedName

data class GaiaNotationWsModel(
    @SerializedName("source") var source: String? = null,
    @SerializedName("pressRating") var pressRating: Float? = null,
    @SerializedName("spectatorRating") var spectatorRating: Float? = null,
    @SerializedName("description") var description: String? = null
) {
    /**
     * Only source must be non-null; both ratings may still be null.
     */
    val isValid: Boolean
        get() = source != null
}
