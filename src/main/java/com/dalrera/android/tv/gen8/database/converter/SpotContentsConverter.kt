/*
 * Serializes the spot contents response model to JSON text with Gson and parses it back, so the
 * whole response can be stored in one column.
 */
package com.dalrera.android.tv.gen8.database.converter

import com.dalrera.android.tv.gen8.ws.animation.model.SpotContentsResponseWsModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class SpotContentsConverter {

    fun fromSpotContentsWsModel(spotContentsWsModel: SpotContentsResponseWsModel): String {
        return try {
            val type = object : TypeToken<SpotContentsResponseWsModel>() {}.type
            Gson().toJson(spotContentsWsModel, type)
        } catch (exception: Exception) {
            ""
        }
    }

    fun toSpotContentsWsModel(json: String): SpotContentsResponseWsModel {
        return try {
            val type = object : TypeToken<SpotContentsResponseWsModel>() {}.type
            Gson().fromJson(json, type)
        } catch (exception: Exception) {
            // Any exception while parsing yields a default-constructed model instead of
            // propagating to the database read.
            SpotContentsResponseWsModel()
        }
    }


}
