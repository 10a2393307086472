/*
 * Carries one promotion of a content option as Gson reads it from JSON; every field may be null,
 * and isValid tells whether the core fields arrived.
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

data class ContentOptionPromotionWsModel(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("currentPrice")
    var currentPrice: Double? = null,
    @SerializedName("beginDate")
    var beginDate: Long? = null,
    @SerializedName("endDate")
    var endDate: Long? = null,
    @SerializedName("maxAllowedPerPromotion")
    var maxAllowedPerPromotion: Int? = null,
    @SerializedName("availabilityPerPromotion")
    var availabilityPerPromotion: Int? = null,
    @SerializedName("maxAllowedPerCustomer")
    var maxAllowedPerCustomer: Int? = null,
    @SerializedName("availabilityPerCustomer")
    var availabilityPerCustomer: Int? = null
) {
    /**
     * TextUtils.isEmpty is true for null or zero-length text, so an empty id fails just like a
     * missing one; title, description and the four quota counts are not checked.
     */
    fun isValid() = !TextUtils.isEmpty(id) && currentPrice != null && beginDate != null && endDate != null
}
