package com.dalrera.android.tv.gen8.ws.content.model

import wn.c_2

/**
 * One page of episodes; the payload keys come from the c_2 annotations on each field.
 */
data class GetEpisodesResponseWsModel(
    @field:c_2("page") var page: Int,
    @field:c_2("size") var size: Int,
    @field:c_2("count") var count: Int,
    @field:c_2("content") var content: List<ContentDetailWsModel>
)
