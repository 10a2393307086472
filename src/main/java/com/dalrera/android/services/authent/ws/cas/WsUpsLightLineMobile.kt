/*
 * Describes one entry of the lignesMobiles array, with Gson filling each property from the JSON
 * key named in its @SerializedName.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable strings that default to null.
 */
data class WsUpsLightLineMobile(@Expose @SerializedName("profilPSW") var profilPsw: String? = null,
                                @Expose @SerializedName("statutJoya") var joyaStatus: String? = null,
                                @Expose @SerializedName("msisdn") var msisdn: String? = null,
                                @Expose @SerializedName("statutCSU") var csuStatus: String? = null,
                                @Expose @SerializedName("segment") var segment: String? = null)
