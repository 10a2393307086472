/*
 * Lists where a banner can sit; Gson reads the JSON strings top, bottom and center into these
 * constants and any other string into null.
 */
package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class UserInterfaceGravity {
    @Expose
    @SerializedName("top")
    USER_INTERFACE_GRAVITY_TOP,

    @Expose
    @SerializedName("bottom")
    USER_INTERFACE_GRAVITY_BOTTOM,

    @Expose
    @SerializedName("center")
    USER_INTERFACE_GRAVITY_CENTER
}
