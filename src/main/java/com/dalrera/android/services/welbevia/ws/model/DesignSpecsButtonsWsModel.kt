/*
 * Groups three optional button configurations (close, link and defaults) that Gson fills from
 * same-named JSON keys, leaving absent ones null.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

data class DesignSpecsButtonsWsModel(
    @SerializedName("close")
    var close: DesignSpecsButtonCloseWsModel? = null,

    @SerializedName("link")
    var link: DesignSpecsButtonLinkWsModel? = null,

    @SerializedName("defaults")
    var defaults: DesignSpecsButtonsDefaultsWsModel? = null
)
