/*
 * Turns a Tag into a JSON object with the keys "ts", "type", "key", "value" and "kv", and lets the
 * Gson context serialize each field according to its own type.
 */
package com.dalrera.android.services.core.remote.gson;

import com.dalrera.android.services.core.internal.data.Tag;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagSerializer implements JsonSerializer<Tag> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TagSerializer.class);

    @Override
    public JsonElement serialize(Tag src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonTag = new JsonObject();
        jsonTag.add("ts", context.serialize(src.ts));
        jsonTag.add("type", context.serialize(src.type));
        jsonTag.add("key", context.serialize(src.key));
        jsonTag.add("value", context.serialize(src.value));
        // The kvStore field is written under the shorter "kv" key, so any reader must use that
        // name.
        jsonTag.add("kv", context.serialize(src.kvStore));
        return jsonTag;
    }
}
