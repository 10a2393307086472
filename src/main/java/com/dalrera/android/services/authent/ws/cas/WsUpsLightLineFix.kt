/*
 * Describes one entry of the lignesFixes array as Gson reads it, with each property bound to its
 * JSON key by @SerializedName.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * numericable is a nullable Boolean, so callers must treat null, which means the key was absent or
 * null, apart from false.
 */
data class WsUpsLightLineFix(@Expose @SerializedName("profilPSW") var profilPsw: String? = null,
                             @Expose @SerializedName("statutJoya") var joyaStatus: String? = null,
                             @Expose @SerializedName("ndi") var ndi: String? = null,
                             @Expose @SerializedName("typeCSU") var csuStatus: String? = null,
                             @Expose @SerializedName("crmid") var crmId: String? = null,
                             @Expose @SerializedName("gamme") var gamme: String? = null,
                             @Expose @SerializedName("idNC") var idNc: String? = null,
                             @Expose @SerializedName("isNumericable") var numericable: Boolean? = null)
