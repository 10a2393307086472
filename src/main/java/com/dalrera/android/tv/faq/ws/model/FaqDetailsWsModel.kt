package com.dalrera.android.tv.faq.ws.model

import wn.c_2

/**
 * Web-service detail item; only url is nullable, so type and value are required in the payload.
 */
data class FaqDetailsWsModel (

    @c_2("type")
    var type: String,

    @c_2("value")
    var value: String,

    @c_2("url")
    var url: String?
)
