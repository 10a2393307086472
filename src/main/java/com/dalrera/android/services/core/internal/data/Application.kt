/*
 * Gson-mapped model of an application's identity, version and push registration. Each property is
 * nullable, defaults to null and is marked @Expose with a fixed JSON key, and the secondary
 * constructor makes a field-by-field copy.
 */
package com.dalrera.android.services.core.internal.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class Application(

    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("versionName")
    var versionName: String? = null,

    @Expose
    @SerializedName("versionCode")
    var versionCode: Long? = null,

    @Expose
    @SerializedName("pushConnector")
    var pushConnector: String? = null,

    @Expose
    @SerializedName("pushToken")
    var pushToken: String? = null,

    @Expose
    @SerializedName("pushId")
    var pushId: String? = null,

    @Expose
    @SerializedName("pushSettings")
    var pushSettings: String? = null

) {

    /**
     * Copies each field. The values are immutable Strings and Longs, so reassigning a var on one
     * instance later leaves the other instance unchanged.
     */
    constructor(application: Application) : this(
        id = application.id,
        versionName = application.versionName,
        versionCode = application.versionCode,
        pushConnector = application.pushConnector,
        pushToken = application.pushToken,
        pushId = application.pushId,
        pushSettings = application.pushSettings
    )

    /**
     * Replaces the generated data-class listing with an empty string, so logging an instance shows
     * none of its field values.
     */
    override fun toString(): String {
        return ""
    }
}
