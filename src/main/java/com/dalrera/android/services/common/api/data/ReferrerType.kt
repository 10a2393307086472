/*
 * Lists the referrer kinds; each value string is what Referrer writes into bundles, and
 * SerializedName gives Gson the same text.
 */
package com.dalrera.android.services.common.api.data

import com.google.gson.annotations.SerializedName

enum class ReferrerType(val value: String) {
    @SerializedName("manual") MANUAL("manual"),
    @SerializedName("push") PUSH("push"),
    @SerializedName("universal_link") UNIVERSAL_LINK("universal_link"),
    @SerializedName("cross_app") CROSS_APP("cross_app"),
    @SerializedName("widget") WIDGET("widget"),
    @SerializedName("refresh") REFRESH("refresh")
}
