package com.dalrera.android.services.core.sfr.ws.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Application entry in the cross reference feed, mapped by JSON name.
 */
class ApplicationWsModel {

    @SerializedName("order")
    @Expose
    var order: Int = 0

    /**
     * Lacks Expose, so it is skipped when only exposed fields are serialized; defaults to creation
     * time.
     */
    @SerializedName("application_timestamp")
    var timestamp: Long = System.currentTimeMillis()

    /**
     * The Android package name of the application.
     */
    @SerializedName("package_name")
    @Expose
    var packageName: String = ""
    /**
     * The displayed application name of the application.
     */
    @SerializedName("app_name")
    @Expose
    var appName: String = ""
    /**
     * The description of the application.
     */
    @SerializedName("description")
    @Expose
    var description: String = ""
    /**
     * The url of the Icon of the application.
     */
    @SerializedName("app_icon_url")
    @Expose
    var appIconUrl: String = ""

    override fun toString(): String {
        return ""
    }
}
