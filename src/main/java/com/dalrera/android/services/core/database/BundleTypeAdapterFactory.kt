/*
 * Gson factory that writes a Bundle as a flat JSON object of text values and rebuilds a Bundle of
 * strings from such an object; every other type is left to Gson's other factories.
 */
package com.dalrera.android.services.core.database

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Lets Gson write a [Bundle] as a JSON object of its values as text, and read one back as strings. */
class BundleTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null tells Gson this factory does not handle the type.
        if (!Bundle::class.java.isAssignableFrom(type.rawType)) return null
        @Suppress("UNCHECKED_CAST")
        return object : TypeAdapter<Bundle>() {
            override fun write(out: JsonWriter, value: Bundle?) {
                if (value == null) { out.nullValue(); return }
                out.beginObject()
                @Suppress("DEPRECATION")
                for (key in value.keySet()) out.name(key).value(value.get(key)?.toString())
                out.endObject()
            }

            override fun read(reader: JsonReader): Bundle? {
                if (reader.peek() == JsonToken.NULL) { reader.nextNull(); return null }
                val bundle = Bundle()
                reader.beginObject()
                while (reader.hasNext()) {
                    val key = reader.nextName()
                    // Every value is stored with putString, so {"count":"3"} comes back as the
                    // string "3". A JSON number is read as its text, while a nested object, array
                    // or boolean makes nextString throw.
                    if (reader.peek() == JsonToken.NULL) { reader.nextNull(); bundle.putString(key, null) } else bundle.putString(key, reader.nextString())
                }
                reader.endObject()
                return bundle
            }
        } as TypeAdapter<T>
    }
}
