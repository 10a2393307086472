package com.dalrera.android.tv.gen8.ws.model

import wn.c_2

/**
 * Web service model of an action; both fields stay null when the JSON omits them, as they have no
 * defaults.
 */
internal data class GaiaActionWsModel(
    /**
     * Action Type
     */
    @c_2("actionType") var actionType: String?,
    /**
     * Action IDs
     */
    @c_2("actionIds") var actionIds: GaiaActionIdsWsModel?
)
