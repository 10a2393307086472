/*
 * Top-level Gson target whose single field wraps the WsUpsLightContent found under
 * ficheAccountManagerAndroid.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WsUpsLightResponse(@Expose @SerializedName("ficheAccountManagerAndroid") var ficheAccountManagerAndroid: WsUpsLightContent? = null)
