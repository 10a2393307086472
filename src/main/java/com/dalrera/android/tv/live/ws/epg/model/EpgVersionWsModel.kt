package com.dalrera.android.tv.live.ws.epg.model

import wn.c_2

data class EpgVersionWsModel(
    @c_2("dbVersion")
    val dbVersion: String?,
    @c_2("url")
    val url: String?,
    @c_2("urlImage")
    val urlImage: String? = null
) {

    /**
     * Only dbVersion and url are checked; urlImage may stay null and the model still counts as
     * valid.
     */
    fun isValid(): Boolean {
        return dbVersion != null && url != null
    }
}
