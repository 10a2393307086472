package com.dalrera.android.tv.live.database.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import entity.ChannelStreamEntity
import org.slf4j.LoggerFactory

/**
 * Live database converter for [ChannelStreamEntity] list
 */
internal class ChannelStreamConverter {

    @TypeConverter
    fun streamsToString(property: List<ChannelStreamEntity>?): String {
        var result = ""
        try {
            val type = object : TypeToken<List<ChannelStreamEntity>>() {}.type
            // A null list is passed to Gson as well, unlike the image converter, so it is written
            // as whatever Gson produces for null.
            result = Gson().toJson(property, type)
        } catch (ex: Exception) {

        }
        return result
    }

    @TypeConverter
    fun stringToStreams(property: String?): List<ChannelStreamEntity> {
        // If Gson throws, such as on malformed JSON, or yields null for a null or empty column,
        // an empty list is returned.
        return try {
            val type = object : TypeToken<List<ChannelStreamEntity>>() {}.type
            Gson().fromJson<List<ChannelStreamEntity>>(property, type) ?: emptyList()
        } catch (ex: Exception) {
            emptyList()
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(ChannelStreamConverter::class.java)
    }
}
