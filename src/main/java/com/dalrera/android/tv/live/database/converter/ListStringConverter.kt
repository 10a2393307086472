package com.dalrera.android.tv.live.database.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Live database converter for [String] list
 */
internal class ListStringConverter {

    @TypeConverter
    fun listToString(list: List<String>?): String {

        var result = ""

        try {
            // There is no TypeToken here; Gson works out the type at runtime, which is enough for
            // a list of plain strings.
            result = Gson().toJson(list)
        }
        catch (ex: Exception) { }

        return result
    }

    @TypeConverter
    fun fromString(item: String?): List<String> {
        return try {
            val listType = object : TypeToken<List<String>>() {}.type
            // Malformed JSON gives an empty list; so does a null or empty column, or the text
            // stored for a null list.
            Gson().fromJson<List<String>>(item, listType) ?: emptyList()
        } catch (ex: Exception) {
            emptyList()
        }
    }
}
