/*
 * Converts the structure model to JSON text and back with Gson so it fits in one column, catching
 * exceptions in both directions.
 */
package com.dalrera.android.tv.gen8.database.converter

import com.dalrera.android.tv.gen8.ws.animation.model.StructureWsModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class StructureConverter {

    fun fromStructureWsModel(structureWsModel: StructureWsModel): String {
        return try {
            val type = object : TypeToken<StructureWsModel>() {}.type
            // A serialization exception stores an empty string.
            Gson().toJson(structureWsModel, type)
        } catch (exception: Exception) {
            ""
        }
    }

    fun toStructureWsModel(json: String): StructureWsModel {
        return try {
            val type = object : TypeToken<StructureWsModel>() {}.type
            Gson().fromJson(json, type)
        } catch (exception: Exception) {
            // Any exception while parsing gives a default-constructed model instead of
            // propagating.
            StructureWsModel()
        }
    }
}
