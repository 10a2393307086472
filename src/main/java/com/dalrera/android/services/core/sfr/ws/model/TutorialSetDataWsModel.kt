/*
 * Gson model for one tutorial set. It holds a list of size strings and two lists of image entries,
 * one for imageList and one for imageListDark, each starting empty.
 */
package com.dalrera.android.services.core.sfr.ws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TutorialSetDataWsModel {

    @Expose
    @SerializedName("size")
    val size: List<String> = emptyList()

    @Expose
    @SerializedName("imageList")
    val imageList: List<TutorialDataWsModel> = emptyList()

    @Expose
    @SerializedName("imageListDark")
    val imageListDark: List<TutorialDataWsModel> = emptyList()

    override fun toString(): String {
        return ""
    }
}
