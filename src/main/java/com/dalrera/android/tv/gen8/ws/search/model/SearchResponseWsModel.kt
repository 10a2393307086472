package com.dalrera.android.tv.gen8.ws.search.model

import com.dalrera.android.tv.gen8.ws.model.GaiaContentWsModel
import com.google.gson.annotations.SerializedName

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
    @SerializedName("page")
    var page: Int,
    @SerializedName("size")
    var size: Int,
    @SerializedName("count")
    var count: Int,
    @SerializedName("content")
    var content: List<GaiaContentWsModel>
)
