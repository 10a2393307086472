package com.dalrera.android.services.welbevia.ws.model

import wn.c_2

/**
 * Any of the four specs may be null, so callers check each one.
 */
data class DesignSpecsWsModel(
    @c_2("banner")
    var banner: DesignSpecsBannerWsModel? = null,
    @c_2("popup")
    var popup: DesignSpecsPopupWsModel? = null,
    @c_2("other")
    var other: DesignSpecsOtherWsModel? = null,
    @c_2("inAppVote")
    var inAppVote: DesignSpecsInAppVoteWsModel? = null,
)
