/*
 * Extension functions store optional values into a Bundle while skipping nulls, and convert a
 * Bundle into JSON or a String-only map. toJson recurses into nested Bundles and turns maps, lists
 * and arrays into org.json types; toStringMap keeps only entries that getString can read.
 */
package app.bundle

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject
import app.util.MapUtils

/**
 * A null value leaves any existing entry for key untouched rather than removing it, and the same
 * holds for each IfNotNull helper here.
 */
fun Bundle.putBooleanIfNotNull(key: String, value: Boolean?) {
    value?.let(fun(v) {
        putBoolean(key, v)
    })
}

fun Bundle.putDoubleIfNotNull(key: String, value: Double?) {
    value?.let(fun(v) {
        putDouble(key, v)
    })
}

fun Bundle.putIntIfNotNull(key: String, value: Int?) {
    value?.let(fun(v) {
        putInt(key, v)
    })
}

fun Bundle.putLongIfNotNull(key: String, value: Long?) {
    value?.let(fun(v) {
        putLong(key, v)
    })
}

fun Bundle.putBundleIfNotNull(key: String, value: Bundle?) {
    value?.let(fun(v) {
        putBundle(key, v)
    })
}

fun Bundle.putIntegerArrayListIfNotNull(key: String, value: ArrayList<Int>?) {
    value?.let(fun(v) {
        putIntegerArrayList(key, v)
    })
}

fun Bundle.putStringIfNotNull(key: String, value: String?) {
    value?.let(fun(v) {
        putString(key, v)
    })
}

fun Bundle.putStringArrayListIfNotNull(key: String, value: ArrayList<String>?) {
    value?.let(fun(v) {
        putStringArrayList(key, v)
    })
}

fun Bundle.toJson(): JSONObject {
    val result = JSONObject()
    // Keys holding null are dropped up front, so they never appear in the JSON.
    val keys = keySet().filter { get(it) != null }
    for (key in keys) {
        var value = get(key)
        if (value != null) {
            value = if (value is Bundle) {
                (value as Bundle).toJson()
            } else if (value is Map<*, *>) {
                JSONObject(value as Map<*, *>?)
            } else if (value is List<*>) {
                JSONArray(value as List<*>)
            } else if (value.javaClass.isArray) {
                // Wrap the array in a map so it can be read back as a JSONArray
                val map = HashMap<String, Any?>()
                map["k"] = value
                // If the prepared value does not come back as an array, getJSONArray throws
                // JSONException.
                JSONObject(MapUtils.prepareForJson(map)).getJSONArray("k")
            } else {
                value
            }
        }
        result.put(key, value)
    }
    return result
}

fun Bundle.toStringMap(): Map<String, String> {
    return HashMap<String, String>().apply {
        for (key: String in this@toStringMap.keySet()) {
            // getString returns null for entries that are not Strings, so those entries are
            // skipped; for example, an Int stored under "n" never appears in the map.
            val value: String = this@toStringMap.getString(key) ?: continue
            put(key, value)
        }
    }
}
