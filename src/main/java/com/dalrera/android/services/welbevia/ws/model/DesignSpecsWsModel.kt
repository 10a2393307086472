/*
 * Top-level design specification, read by Gson from JSON.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Each of the banner, popup, other and inAppVote sections is optional and stays null when its JSON
 * key is missing.
 */
data class DesignSpecsWsModel(
    @SerializedName("banner")
    var banner: DesignSpecsBannerWsModel? = null,
    @SerializedName("popup")
    var popup: DesignSpecsPopupWsModel? = null,
    @SerializedName("other")
    var other: DesignSpecsOtherWsModel? = null,
    @SerializedName("inAppVote")
    var inAppVote: DesignSpecsInAppVoteWsModel? = null,
)
