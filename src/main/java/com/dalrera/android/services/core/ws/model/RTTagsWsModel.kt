/*
 * Wraps the list of realtime tags so it is written under the JSON key "tags".
 */
package com.dalrera.android.services.core.ws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class RTTagsWsModel(
        @SerializedName("tags")
        @Expose
        var tags: List<RTTags>
)
