package com.dalrera.android.services.core.ws.model

import wn.a_2
import wn.c_2

/**
 * The Kotlin property is named ts, but it serializes under the JSON key "tags".
 */
data class RTTagsWsModel(
        @c_2("tags")
        @a_2
        var ts: List<RTTags>
)
