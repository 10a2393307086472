/*
 * Gson-mapped request body listing the favorite keys to delete in one call.
 */
package com.dalrera.android.tv.gen8.ws.content.model

import com.google.gson.annotations.SerializedName

data class DeleteFavoriteIdsRequestWsModel(
    @SerializedName("favoriteIds") var favoriteIds: List<DeleteFavoriteIdWsModel>
)
