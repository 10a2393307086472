package com.dalrera.android.tv.gen8.ws.content.model

import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import wn.c_2

/**
 * Every field is nullable with a default of null, so a season missing from the payload still
 * parses.
 */
data class SeasonWsModel(
    @field:c_2("id") var id: String? = null,
    @field:c_2("title") var title: String? = null,
    @field:c_2("description") var description: String? = null,
    @field:c_2("images") var images: List<GaiaImageWsModel>? = null,
    @field:c_2("sequence") var sequence: Int? = null,
    @field:c_2("collectionType") var collectionType: String? = null
) {
    /**
     * True only when both id and title are present; every other field may stay null.
     */
    fun isValid(): Boolean {
        return id != null && title != null
    }
}
