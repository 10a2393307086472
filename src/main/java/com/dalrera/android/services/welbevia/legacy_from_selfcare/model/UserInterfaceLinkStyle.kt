/*
 * Two link styles that Gson decodes from the JSON strings primary and secondary; an unrecognized
 * string becomes null.
 */
package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class UserInterfaceLinkStyle {
    @Expose
    @SerializedName("primary")
    USER_INTERFACE_LINK_STYLE_PRIMARY,

    @Expose
    @SerializedName("secondary")
    USER_INTERFACE_LINK_STYLE_SECONDARY
}
