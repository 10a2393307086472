package com.dalrera.android.tv.authent.ws.sekai.model

import wn.c_2

/**
 * Nested under the "rmcsport" key of the user rights; all three fields may be absent.
 */
internal data class SekaiUserRightsRMCSportWsModel(
    @c_2("url")
    var url: String? = null,
    @c_2("offer")
    var offer: String? = null,
    @c_2("status")
    var status: String? = null
)
