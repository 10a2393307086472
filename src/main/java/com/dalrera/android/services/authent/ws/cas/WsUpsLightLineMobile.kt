package com.dalrera.android.services.authent.ws.cas

import wn.BaseDao
import wn.SerializedName

/**
 * Callers must handle null for every field, including msisdn, because each defaults to null when
 * its key is absent.
 */
data class WsUpsLightLineMobile(@BaseDao @SerializedName("profilPSW") var profilPsw: String? = null,
                                @BaseDao @SerializedName("statutJoya") var joyaStatus: String? = null,
                                @BaseDao @SerializedName("msisdn") var msisdn: String? = null,
                                @BaseDao @SerializedName("statutCSU") var csuStatus: String? = null,
                                @BaseDao @SerializedName("segment") var segment: String? = null)
