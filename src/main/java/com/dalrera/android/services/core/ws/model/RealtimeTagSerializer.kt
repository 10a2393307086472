/*
 * Gson serializer that builds the JSON object for one RTTags field by field. The core, session,
 * kv, version and network fields are always added, becoming JSON null through context.serialize
 * when they are null. Identity, line, order and durationInMs are added only when they hold a
 * usable value.
 */
package com.dalrera.android.services.core.ws.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.slf4j.LoggerFactory
import java.lang.reflect.Type

internal class RealtimeTagSerializer : JsonSerializer<RTTags> {

    companion object {
        private val LOG = LoggerFactory.getLogger(RealtimeTagSerializer::class.java)
    }

    override fun serialize(tag: RTTags, type: Type, context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()

        val ts = tag.ts
        jsonObject.add("ts", context.serialize(ts))

        // This local shadows the reflective Type parameter for the rest of the method and holds
        // the tag's type string.
        val type = tag.type
        jsonObject.add("type", context.serialize(type))

        val key = tag.key
        jsonObject.add("key", context.serialize(key))

        val value = tag.value
        jsonObject.add("value", context.serialize(value))

        //
        // Tag specifics
        //

        val identity = tag.identity
        // Empty strings count as absent here, so an identity of "" is left out of the object
        // rather than written as an empty value.
        if (!identity.isNullOrEmpty()) {
            jsonObject.add("identity", context.serialize(identity))
        }

        val line = tag.line
        if (!line.isNullOrEmpty()) {
            jsonObject.add("line", context.serialize(line))
        }

        val order = tag.order
        if (!order.isNullOrEmpty()) {
            jsonObject.add("order", context.serialize(order))
        }

        val duration = tag.durationInMs
        // Negative durations are dropped: -1 is omitted, while 0 and 1500 are written.
        if (duration != null && duration >= 0) {
            jsonObject.add("durationInMs", context.serialize(duration))
        }


        //
        // Session specifics
        //

        val sessionId = tag.sessionId
        jsonObject.add("sessionId", context.serialize(sessionId))

        val sessionType = tag.sessionType
        jsonObject.add("sessionType", context.serialize(sessionType))

        //
        // Multi tag
        //
        val kv = tag.kv
        // Going through the context turns the map into a nested JSON object of its string entries.
        jsonObject.add("kv", context.serialize(kv))

        //
        // Version specifics
        //
        val os = tag.osVersionName
        jsonObject.add("osVersionName", context.serialize(os))

        val vn = tag.appVersionName
        jsonObject.add("appVersionName", context.serialize(vn))

        //
        // Network specifics
        //

        val network = tag.network
        jsonObject.add("network", context.serialize(network))

        return jsonObject
    }
}
