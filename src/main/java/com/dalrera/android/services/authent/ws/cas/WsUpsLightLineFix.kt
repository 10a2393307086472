package com.dalrera.android.services.authent.ws.cas

import wn.BaseDao
import wn.SerializedName

/**
 * Shares profilPSW and statutJoya keys with the mobile line, but here "typeCSU" feeds csuStatus
 * where the mobile line reads "statutCSU". numericable is a nullable Boolean, so a missing key
 * stays null rather than false.
 */
data class WsUpsLightLineFix(@BaseDao @SerializedName("profilPSW") var profilPsw: String? = null,
                             @BaseDao @SerializedName("statutJoya") var joyaStatus: String? = null,
                             @BaseDao @SerializedName("ndi") var ndi: String? = null,
                             @BaseDao @SerializedName("typeCSU") var csuStatus: String? = null,
                             @BaseDao @SerializedName("crmid") var crmId: String? = null,
                             @BaseDao @SerializedName("gamme") var gamme: String? = null,
                             @BaseDao @SerializedName("idNC") var idNc: String? = null,
                             @BaseDao @SerializedName("isNumericable") var numericable: Boolean? = null)
