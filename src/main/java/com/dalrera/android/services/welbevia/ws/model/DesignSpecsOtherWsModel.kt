package com.dalrera.android.services.welbevia.ws.model

import wn.c_2

/**
 * Both are plain nullable strings; nothing here restricts which type values appear.
 */
data class DesignSpecsOtherWsModel(
    @c_2("type")
    var type: String? = null,
    @c_2("content")
    var content: String? = null
)
