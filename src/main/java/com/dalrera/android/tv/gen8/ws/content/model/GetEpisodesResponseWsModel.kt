package com.dalrera.android.tv.gen8.ws.content.model

import com.google.gson.annotations.SerializedName

/**
 * One page of episodes; the payload keys come from the SerializedName annotations on each field.
 */
data class GetEpisodesResponseWsModel(
    @field:SerializedName("page") var page: Int,
    @field:SerializedName("size") var size: Int,
    @field:SerializedName("count") var count: Int,
    @field:SerializedName("content") var content: List<ContentDetailWsModel>
)
