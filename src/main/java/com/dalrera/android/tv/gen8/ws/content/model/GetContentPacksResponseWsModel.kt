/*
 * Gson-mapped, module-internal paged response of content pack details, with page, size and count
 * fields and no defaults.
 */
package com.dalrera.android.tv.gen8.ws.content.model

import com.google.gson.annotations.SerializedName

internal data class GetContentPacksResponseWsModel(
    @SerializedName("page") var page: Int,
    @SerializedName("size") var size: Int,
    @SerializedName("count") var count: Int,
    @SerializedName("content") var content: List<ContentDetailWsModel>
)
