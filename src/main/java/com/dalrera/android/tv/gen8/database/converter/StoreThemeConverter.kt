/*
 * Stores an optional store theme entity as JSON text and restores it, with null allowed on both
 * sides.
 */
package com.dalrera.android.tv.gen8.database.converter

import app.entity.StoreThemeEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class StoreThemeConverter {

    fun fromStoreThemeEntity(entity: StoreThemeEntity?): String? {
        return try {
            val type = object : TypeToken<StoreThemeEntity?>() {}.type
            Gson().toJson(entity, type)
        } catch (exception: Exception) {
            // A write failure stores null instead of throwing.
            null
        }
    }

    fun toStoreThemeEntity(json: String?): StoreThemeEntity? {
        return try {
            val type = object : TypeToken<StoreThemeEntity?>() {}.type
            Gson().fromJson(json, type)
        } catch (exception: Exception) {
            // Text that fails to parse reads back as null, the same as a missing theme.
            null
        }
    }
}
