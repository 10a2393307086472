/*
 * Gson-mapped season whose fields all default to null when the payload omits them.
 */
package com.dalrera.android.tv.gen8.ws.content.model

import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import com.google.gson.annotations.SerializedName

data class SeasonWsModel(
    @field:SerializedName("id") var id: String? = null,
    @field:SerializedName("title") var title: String? = null,
    @field:SerializedName("description") var description: String? = null,
    @field:SerializedName("images") var images: List<GaiaImageWsModel>? = null,
    @field:SerializedName("sequence") var sequence: Int? = null,
    @field:SerializedName("collectionType") var collectionType: String? = null
) {
    /**
     * True only when both id and title are non-null; the other four fields may stay null.
     */
    fun isValid(): Boolean {
        return id != null && title != null
    }
}
