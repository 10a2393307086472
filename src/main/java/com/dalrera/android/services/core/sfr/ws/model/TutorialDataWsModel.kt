/*
 * Gson model for one tutorial image entry, holding its order, image name and type string, with
 * getTutorialType turning that type string into an int flag.
 */
package com.dalrera.android.services.core.sfr.ws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TutorialDataWsModel(
    @Expose
    @SerializedName("order")
    var order: Int = 0,

    @Expose
    @SerializedName("image")
    var image: String = "",

    @Expose
    @SerializedName("type")
    var type: String = ""
) {

    companion object {
        private const val TYPE_FOREGROUND = "foreground"
        private const val TYPE_BACKGROUND = "background"
    }

    /**
     * Maps "foreground" to 1, while "background", any other string and the default empty string
     * all give 0.
     */
    fun getTutorialType(): Int {
        return when (type) {
            TYPE_FOREGROUND -> 1
            TYPE_BACKGROUND -> 0
            else -> 0
        }
    }

    override fun toString(): String {
        return ""
    }
}
