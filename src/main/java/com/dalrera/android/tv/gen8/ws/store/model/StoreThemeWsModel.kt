package com.dalrera.android.tv.gen8.ws.store.model

import wn.c_2

/**
 * Store theme Model
 *
 */
data class StoreThemeWsModel(
    @c_2("homeColor")
    var homeColor: String?,
    @c_2("gradientColor")
    var gradientColor: String?

)
