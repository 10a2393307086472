/*
 * Gson-mapped key naming one favorite to delete: a product id within a universe.
 */
package com.dalrera.android.tv.gen8.ws.content.model

import com.google.gson.annotations.SerializedName

data class DeleteFavoriteIdWsModel(
    @SerializedName("productId") var productId: String = "",
    @SerializedName("universe") var universe: String = ""
)
