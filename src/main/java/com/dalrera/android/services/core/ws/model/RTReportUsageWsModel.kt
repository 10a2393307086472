/*
 * Holds the usage tags that Gson maps to and from the JSON field "tags".
 */
package com.dalrera.android.services.core.ws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class RTReportUsageWsModel(
    /**
     * The usage tags to report
     */
    @SerializedName("tags")
    @Expose
    var tags: List<RTTags>
)
