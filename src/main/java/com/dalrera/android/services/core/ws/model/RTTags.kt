package com.dalrera.android.services.core.ws.model

import com.dalrera.android.services.core.internal.data.Network
import wn.a_2
import wn.c_2
import java.util.HashMap

/**
 * ts and sessionId are non-null; every other field may be null and is handled by
 * RealtimeTagSerializer.
 */
data class RTTags(
        @c_2("ts")
        @a_2
        var ts: String,
        @c_2("sessionId")
        @a_2
        var sessionId: String,
        @c_2("sessionType")
        @a_2
        var sessionType: String?,
        @c_2("type")
        @a_2
        var type: String?,
        @c_2("key")
        @a_2
        var key: String?,
        @c_2("value")
        @a_2
        var value: String?,
        @c_2("identity")
        @a_2
        var identity: String?,
        @c_2("line")
        @a_2
        var line: String?,
        @c_2("order")
        @a_2
        var order: String?,
        @c_2("durationInMs")
        @a_2
        var durationInMs: Int?,
        @c_2("kv")
        @a_2
        var kv: HashMap<String, String>?,
        @c_2("osVersionName")
        @a_2
        var osVersionName: String?,
        @c_2("appVersionName")
        @a_2
        var appVersionName: String?,
        @c_2("network")
        @a_2
        var network: Network?
)
