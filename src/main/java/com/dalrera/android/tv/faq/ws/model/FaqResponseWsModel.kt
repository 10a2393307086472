package com.dalrera.android.tv.faq.ws.model

import wn.c_2

/**
 * Top-level FAQ response; entries stays null when the payload omits it.
 */
data class FaqResponseWsModel(
        @c_2("entries")
        var entries: List<FaqEntryWsModel>? = null
)
