package com.dalrera.android.tv.gen8.ws.search.model

import com.dalrera.android.tv.gen8.ws.model.GaiaContentWsModel
import wn.c_2

/**
 * Model
 *
 *  {
 *    "count": 1,
 *    "content": [
 *      {
 *        ...
 *      }
 * }
 */
data class SearchResponseWsModel(
    @c_2("page")
    var page: Int,
    @c_2("size")
    var size: Int,
    @c_2("count")
    var count: Int,
    @c_2("content")
    var content: List<GaiaContentWsModel>
)
