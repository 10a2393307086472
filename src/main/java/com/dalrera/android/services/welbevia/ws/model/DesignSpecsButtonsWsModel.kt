package com.dalrera.android.services.welbevia.ws.model

import wn.c_2

/**
 * Each of the three button specs may be null independently; none has a default object.
 */
data class DesignSpecsButtonsWsModel(
    @c_2("close")
    var close: DesignSpecsButtonCloseWsModel? = null,

    @c_2("link")
    var link: DesignSpecsButtonLinkWsModel? = null,

    @c_2("defaults")
    var defaults: DesignSpecsButtonsDefaultsWsModel? = null
)
