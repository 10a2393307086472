/*
 * Kinds of user interface that Gson decodes from popup, banner or custom into UserInterface.type;
 * unknown strings give null.
 */
package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class UserInterfaceType {
    @Expose
    @SerializedName("popup")
    USER_INTERFACE_POPUP,

    @Expose
    @SerializedName("banner")
    USER_INTERFACE_BANNER,

    @Expose
    @SerializedName("custom")
    USER_INTERFACE_CUSTOM
}
