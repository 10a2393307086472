package com.dalrera.android.tv.live.ws.channels.model

import wn.c_2

data class TvConfigWsModel(
    @c_2("id")
    val id : String? = null,
    @c_2("departmentCode")
    val departmentCode : String? = null,
    @c_2("departmentName")
    val departmentName : String? = null,
    @c_2("zipCode")
    val zipCode : String? = null,
    @c_2("tvChannels")
    val tvChannels : List<TvChannelsConfigWsModel>? = null
) {
    /**
     * Only id is required; tvChannels may be null, and its entries are not checked here.
     */
    fun isValid() : Boolean = this.id != null
}
