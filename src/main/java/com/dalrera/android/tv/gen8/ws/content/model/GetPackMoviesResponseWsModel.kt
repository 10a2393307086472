package com.dalrera.android.tv.gen8.ws.content.model

import wn.c_2

/**
 * One page of pack movies; same paging shape as the episodes response.
 */
data class GetPackMoviesResponseWsModel(
    @field:c_2("page") var page: Int,
    @field:c_2("size") var size: Int,
    @field:c_2("count") var count: Int,
    @field:c_2("content") var content: List<ContentDetailWsModel>
)
