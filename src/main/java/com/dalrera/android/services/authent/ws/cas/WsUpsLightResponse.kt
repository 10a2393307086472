package com.dalrera.android.services.authent.ws.cas

import wn.BaseDao
import wn.SerializedName

/**
 * The whole payload sits under one wrapper key; a missing key leaves the content null.
 */
data class WsUpsLightResponse(@BaseDao @SerializedName("ficheAccountManagerAndroid") var ficheAccountManagerAndroid: WsUpsLightContent? = null)
