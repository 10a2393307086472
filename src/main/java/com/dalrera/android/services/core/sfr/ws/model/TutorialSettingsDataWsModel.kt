/*
 * Gson model holding the mobile and tablet tutorial sets. Both stay null unless parsed JSON
 * supplies them, and the private setters block changes from other code.
 */
package com.dalrera.android.services.core.sfr.ws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TutorialSettingsDataWsModel {

    @Expose
    @SerializedName("mobile")
    var mobile: TutorialSetDataWsModel? = null
        private set

    @Expose
    @SerializedName("tablet")
    var tablet: TutorialSetDataWsModel? = null
        private set

    override fun toString(): String {
        return ""
    }
}
