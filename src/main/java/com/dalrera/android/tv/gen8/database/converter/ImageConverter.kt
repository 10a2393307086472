/*
 * Converts a list of image entities to a JSON string and back, so the whole list can be kept in
 * one text column.
 */
package com.dalrera.android.tv.gen8.database.converter

import app.entity.ImageEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class ImageConverter {

    fun fromImagesList(list: List<ImageEntity>?): String {
        // Null and empty lists both become an empty string, which toImagesList turns into
        // emptyList(), so a stored null reads back as an empty list.
        return if (list == null || list.isEmpty()) {
            ""
        } else {
            try {
                val type = object : TypeToken<List<ImageEntity>>() {

                }.type
                Gson().toJson(list, type)
            } catch (exception: Exception) {
                ""
            }
        }
    }

    fun toImagesList(json: String?): List<ImageEntity> {
        return if (json == null || json.isEmpty()) {
            emptyList()
        } else {
            try {
                val type = object : TypeToken<List<ImageEntity>>() {

                }.type
                Gson().fromJson(json, type)
            } catch (exception: Exception) {
                emptyList()
            }
        }
    }
}
