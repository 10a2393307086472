/*
 * Describes a popup's title, description, background image, icon, buttons and cgu text, each read
 * by Gson from the JSON key of the same name.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable except icon width and height, which default to 0 and are typed as
 * Number.
 */
data class DesignSpecsPopupWsModel(
    @SerializedName("buttons")
    var buttons: DesignSpecsButtonsWsModel? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("backgroundImageUrl")
    var backgroundImageUrl: String? = null,

    @SerializedName("backgroundImageRatio")
    var backgroundImageRatio: Number? = null,

    @SerializedName("imageIconUrl")
    var imageIconUrl: String? = null,
    @SerializedName("imageIconWidth")
    var imageIconWidth: Number = 0,
    @SerializedName("imageIconHeight")
    var imageIconHeight: Number = 0,
    @SerializedName("cgu")
    var cgu: String? = null,

    )
