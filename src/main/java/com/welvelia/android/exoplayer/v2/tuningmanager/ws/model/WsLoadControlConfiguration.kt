/*
 * Converts one load control entry parsed by Gson into the player's LoadControlConfiguration, using
 * a fixed default for each missing buffer value and giving no configuration when the name is
 * missing.
 */
package com.welvelia.android.exoplayer.v2.tuningmanager.ws.model

import app.player.config.LoadControlConfiguration
import com.google.gson.annotations.SerializedName

/**
 * typeList and repartitionKeyList are parsed but are not used by toLoadControlConfiguration.
 */
data class WsLoadControlConfiguration(
        @SerializedName("name") val name : String?,
        @SerializedName("type") val typeList : List<String>?,
        @SerializedName("repartitionKeys") val repartitionKeyList : List<String>?,
        @SerializedName("minBufferMs") val minBufferMs: Int?,
        @SerializedName("maxBufferMs") val maxBufferMs: Int?,
        @SerializedName("bufferForPlaybackMs") val bufferForPlaybackMs: Int?,
        @SerializedName("bufferForPlaybackAfterRebufferMs") val bufferForPlaybackAfterRebufferMs: Int?,
        @SerializedName("targetBufferBytes") val targetBufferBytes: Int?,
        @SerializedName("prioritizeTimeOverSizeThresholds") val prioritizeTimeOverSizeThresholds: Boolean?){

    /**
     * Returns null whenever name is null, whatever the other fields hold; for example, a name with
     * only minBufferMs = 30000 gives 30000, 180000, 2500, 5000, 67108864 bytes and false.
     */
    fun toLoadControlConfiguration(): LoadControlConfiguration? = name?.let{LoadControlConfiguration(it, minBufferMs ?: 60000, maxBufferMs ?: 180000, bufferForPlaybackMs ?: 2500, bufferForPlaybackAfterRebufferMs ?: 5000, targetBufferBytes ?: 64 * 1024 * 1024, prioritizeTimeOverSizeThresholds ?: false)}
}
