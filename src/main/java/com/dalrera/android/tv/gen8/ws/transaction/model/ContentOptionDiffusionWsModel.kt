package com.dalrera.android.tv.gen8.ws.transaction.model

import wn.c_2

/**
 * All fields optional so missing keys stay null; isLive falls back to false when absent.
 */
data class ContentOptionDiffusionWsModel(
    @c_2("id")
    var id: String? = null,
    @c_2("title")
    var title: String? = null,
    @c_2("startDate")
    var startDate: Long? = null,
    @c_2("endDate")
    var endDate: Long? = null,
    @c_2("duration")
    var duration: Int? = null,
    @c_2("isLive")
    var isLive: Boolean = false
)
