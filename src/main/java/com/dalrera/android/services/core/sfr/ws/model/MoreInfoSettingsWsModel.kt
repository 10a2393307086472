package com.dalrera.android.services.core.sfr.ws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Holds more-info entries for each platform. The JSON key huawei maps to mobileHms, and every list
 * starts empty rather than null.
 */
class MoreInfoSettingsWsModel {

    @SerializedName("mobile")
    @Expose
    val mobile: List<MoreInfoDataWsModel> = emptyList()

    @SerializedName("tv")
    @Expose
    val tv: List<MoreInfoDataWsModel> = emptyList()

    @SerializedName("huawei")
    @Expose
    val mobileHms: List<MoreInfoDataWsModel> = emptyList()

    override fun toString(): String {
        return ""
    }

}
