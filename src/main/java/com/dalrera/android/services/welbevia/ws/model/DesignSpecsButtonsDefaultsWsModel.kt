package com.dalrera.android.services.welbevia.ws.model

import wn.c_2

/**
 * Both fields are nullable and default to null, so either key may be absent.
 */
data class DesignSpecsButtonsDefaultsWsModel(
    @c_2("axis")
    var axis: String? = null,
    @c_2("items")
    var items: List<DesignSpecsButtonsDefaultsItemWsModel>? = null
)
