package com.dalrera.android.tv.faq.ws.model

import wn.c_2

/**
 * Web-service FAQ entry; every field is nullable and details defaults to null when absent.
 */
data class FaqEntryWsModel (

    @c_2("header")
    var header: String?,

    @c_2("entry")
    var entry: String?,

    @c_2("key")
    var key: String?,

    @c_2("static_key")
    var staticKey: String?,

    @c_2("details")
    var details: List<FaqDetailsWsModel>? = null
)
