package com.dalrera.android.services.welbevia.ws.model

import wn.c_2

/**
 * Icon width and height are non-null and default to 0, so an unset size reads as 0, not null.
 */
data class DesignSpecsPopupWsModel(
    @c_2("buttons")
    var buttons: DesignSpecsButtonsWsModel? = null,

    @c_2("title")
    var title: String? = null,

    @c_2("description")
    var description: String? = null,

    @c_2("backgroundImageUrl")
    var backgroundImageUrl: String? = null,

    @c_2("backgroundImageRatio")
    var backgroundImageRatio: Number? = null,

    @c_2("imageIconUrl")
    var imageIconUrl: String? = null,
    @c_2("imageIconWidth")
    var imageIconWidth: Number = 0,
    @c_2("imageIconHeight")
    var imageIconHeight: Number = 0,
    @c_2("cgu")
    var cgu: String? = null,

    )
