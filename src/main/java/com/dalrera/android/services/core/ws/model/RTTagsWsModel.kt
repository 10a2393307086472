package com.dalrera.android.services.core.ws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The Kotlin property is named ts, but it serializes under the JSON key "tags".
 */
internal data class RTTagsWsModel(
        @SerializedName("tags")
        @Expose
        var ts: List<RTTags>
)
