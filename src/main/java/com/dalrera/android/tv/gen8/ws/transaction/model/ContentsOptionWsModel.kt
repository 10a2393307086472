/*
 * Pairs one product id with its list of ContentOptionWsModel entries; both are required on
 * construction.
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.google.gson.annotations.SerializedName

data class ContentsOptionWsModel(
    @SerializedName("productId")
    var productId: String,
    @SerializedName("options")
    var options: List<ContentOptionWsModel>
)
