package com.dalrera.android.tv.live.ws.channels.model

import wn.c_2

data class TvChannelsConfigWsModel(
    @c_2("epgId")
    val epgId : String? = null,
    @c_2("serviceId")
    val serviceId : String? = null,
    @c_2("score")
    val score : Int? = null
) {
    /**
     * Valid only when epgId, serviceId and score are all present; any missing field fails.
     */
    fun isValid() : Boolean = this.epgId != null && this.serviceId != null && this.score != null
}
