/*
 * Converts a Tag to a JSON object for Gson: serialize forwards to serializeTag, which writes ts,
 * type, key and value and adds kv only when the store is non-empty.
 */
package com.dalrera.android.services.core.ws.model

import com.dalrera.android.services.core.internal.data.Tag
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Defines a [JsonSerializer] for [Tag]
 */
internal class TagSerializer : JsonSerializer<Tag> {

    fun serializeTag(
        tag: Tag,
        type: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val tagObj = JsonObject()

        // Going through the context lets Gson pick the adapter for each field's type.
        tagObj.add("ts", context.serialize(tag.ts))
        tagObj.add("type", context.serialize(tag.type))
        tagObj.add("key", context.serialize(tag.key))
        tagObj.add("value", context.serialize(tag.value))
        // the key/value store is only written when it has entries
        tag.kvStore?.takeIf { it.isNotEmpty() }?.let {
            tagObj.add("kv", context.serialize(it))
        }

        return tagObj
    }

    /**
     * A null src or type fails here with NullPointerException before serializing.
     */
    override fun serialize(
        src: Tag?,
        type: Type?,
        context: JsonSerializationContext
    ): JsonElement = serializeTag(src!!, type!!, context)
}
