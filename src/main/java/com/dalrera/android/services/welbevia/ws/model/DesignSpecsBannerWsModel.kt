/*
 * Holds the design specs of a banner as parsed by Gson. Each property is bound through
 * @SerializedName to the JSON key of the same name. The nested buttons object maps to
 * DesignSpecsButtonsWsModel.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor. A
 * key missing from the JSON therefore leaves its property null, or false for autoResizeText.
 * imageRatio is a Number, so it accepts whole and fractional JSON values.
 */
data class DesignSpecsBannerWsModel(
    @SerializedName("buttons") var buttons: DesignSpecsButtonsWsModel? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("textColor") var textColor: String? = null,
    @SerializedName("backgroundColor") var backgroundColor: String? = null,
    @SerializedName("backgroundColorTop") var backgroundColorTop: String? = null,
    @SerializedName("backgroundColorBottom") var backgroundColorBottom: String? = null,
    @SerializedName("backgroundColorLeft") var backgroundColorLeft: String? = null,
    @SerializedName("backgroundColorRight") var backgroundColorRight: String? = null,
    @SerializedName("imageUrl") var imageUrl: String? = null,
    @SerializedName("imageRatio") var imageRatio: Number? = null,
    @SerializedName("imageWidth") var imageWidth: Int? = null,
    @SerializedName("imageHeight") var imageHeight: Int? = null,
    @SerializedName("margin") var margin: Int? = null,
    @SerializedName("autoResizeText") var autoResizeText: Boolean = false
)
