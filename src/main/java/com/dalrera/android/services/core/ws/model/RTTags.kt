/*
 * Holds one realtime tag in the shape Gson maps it: timestamp, session id and type, tag type, key
 * and value, identity, line, order, duration, a string key-value map, OS and app version names and
 * network info. Only ts and sessionId are non-null. RTTagsWsModel carries lists of these, and
 * RealtimeTagSerializer writes each one, leaving out some optional fields when they are null or
 * empty.
 */
package com.dalrera.android.services.core.ws.model

import com.dalrera.android.services.core.internal.data.Network
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * As a data class, equals, hashCode and copy cover all fourteen fields.
 */
internal data class RTTags(
        @SerializedName("ts")
        @Expose
        var ts: String,
        @SerializedName("sessionId")
        @Expose
        var sessionId: String,
        @SerializedName("sessionType")
        @Expose
        var sessionType: String?,
        @SerializedName("type")
        @Expose
        var type: String?,
        @SerializedName("key")
        @Expose
        var key: String?,
        @SerializedName("value")
        @Expose
        var value: String?,
        @SerializedName("identity")
        @Expose
        var identity: String?,
        @SerializedName("line")
        @Expose
        var line: String?,
        @SerializedName("order")
        @Expose
        var order: String?,
        @SerializedName("durationInMs")
        @Expose
        var durationInMs: Int?,
        @SerializedName("kv")
        @Expose
        var kv: HashMap<String, String>?,
        @SerializedName("osVersionName")
        @Expose
        var osVersionName: String?,
        @SerializedName("appVersionName")
        @Expose
        var appVersionName: String?,
        @SerializedName("network")
        @Expose
        var network: Network?
)
