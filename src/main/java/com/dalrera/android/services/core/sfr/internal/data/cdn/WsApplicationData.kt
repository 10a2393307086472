/*
 * Holds one application entry mapped to JSON by Gson; timestamp, unlike the other fields, lacks
 * Expose, so Gson drops it when built to require Expose.
 */
package com.dalrera.android.services.core.sfr.internal.data.cdn

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WsApplicationData() {

    @Expose
    @SerializedName("order")
    var order: Int = 0

    @SerializedName("application_timestamp")
    var timestamp: Long = System.currentTimeMillis()

    @Expose
    @SerializedName("package_name")
    var packageName: String = ""

    @Expose
    @SerializedName("app_name")
    var appName: String = ""

    @Expose
    @SerializedName("description")
    var description: String = ""

    @Expose
    @SerializedName("app_icon_url")
    var appIconUrl: String = ""

    override fun toString(): String = ""
}
