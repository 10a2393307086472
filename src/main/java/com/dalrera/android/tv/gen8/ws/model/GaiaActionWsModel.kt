/*
 * Holds an action type string and its action IDs as Gson reads them from JSON fields.
 */
package com.dalrera.android.tv.gen8.ws.model

import com.google.gson.annotations.SerializedName

data class GaiaActionWsModel(
    /**
     * Action Type
     */
    @SerializedName("actionType") var actionType: String?,
    /**
     * Action IDs
     */
    @SerializedName("actionIds") var actionIds: GaiaActionIdsWsModel?
)
