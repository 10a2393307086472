package com.dalrera.android.tv.gen8.ws.animation.model

import wn.c_2

/**
 * Both fields are non-null with no default, so a payload missing id or title cannot produce an
 * instance.
 */
data class MenuWsModel(

    @c_2("id")
    var id: String,

    @c_2("title")
    var title: String

)
