/*
 * A Room type converter that stores a list of channel image entities as one JSON text column using
 * Gson and reads it back. Null, empty or unparseable input gives an empty result.
 */
package com.dalrera.android.tv.live.database.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import entity.ChannelImagesEntity

/**
 * Live database converter for [ChannelImagesEntity] list
 */
internal class ChannelImageConverter {

    @TypeConverter
    fun fromImagesList(list: List<ChannelImagesEntity>?): String {

        var result = ""

        // A null or empty list is stored as an empty string, which toImagesList reads back as an
        // empty list.
        if (list == null || list.isEmpty()) {
            return result
        }

        try {
            val type = object : TypeToken<List<ChannelImagesEntity>>() {}.type
            result = Gson().toJson(list, type)
        } catch (ex: Exception) { }

        return result
    }

    @TypeConverter
    fun toImagesList(item: String?): List<ChannelImagesEntity> {
        if (item == null || item.isEmpty()) {
            return emptyList()
        }
        return try {
            val type = object : TypeToken<List<ChannelImagesEntity>>() {}.type
            Gson().fromJson(item, type)
        }
        catch(ex: Exception) {
            emptyList()
        }
    }
}
