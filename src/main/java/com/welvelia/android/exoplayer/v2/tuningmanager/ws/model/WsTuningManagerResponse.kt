/*
 * Top-level tuning response that Gson builds, grouping the adaptive, load control and
 * anti-fast-forward settings.
 */
package com.welvelia.android.exoplayer.v2.tuningmanager.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key missing from the JSON leaves its field null.
 */
data class WsTuningManagerResponse(
        @SerializedName("adaptiveConfiguration") val adaptiveConfigurationList : List<WsAdaptiveConfiguration>?=null,
        @SerializedName ("loadControlConfiguration") val loadControlConfigurationList: List<WsLoadControlConfiguration>?=null,
        @SerializedName("antiFastForwardConfiguration") val antiFastForwardConfigurationSun: WsAntiFastForwardConfiguration?=null)
