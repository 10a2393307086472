/*
 * Gson-mapped cast member entry from a web-service response, with a check that its identity fields
 * arrived.
 */
package com.dalrera.android.tv.gen8.ws.content.model

import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import com.google.gson.annotations.SerializedName

data class CastingWsModel(
    @SerializedName("id") var id: String? = null,
    @SerializedName("fullName") var fullName: String? = null,
    @SerializedName("role") var role: String? = null,
    @SerializedName("actorRole") var actorRole: String? = null,
    @SerializedName("sequence") var sequence: Int? = null,
    @SerializedName("images") var images: List<GaiaImageWsModel>? = null
) {
    fun isValid(): Boolean {
        // Only id, fullName and role are required; actorRole, sequence and images may be null and
        // the entry still passes.
        return id != null && fullName != null && role != null
    }
}
