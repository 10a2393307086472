/*
 * Gson-mapped holder for an axis string and a list of default button items; both stay null when
 * absent.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

data class DesignSpecsButtonsDefaultsWsModel(
    @SerializedName("axis")
    var axis: String? = null,
    @SerializedName("items")
    var items: List<DesignSpecsButtonsDefaultsItemWsModel>? = null
)
