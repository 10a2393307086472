package com.dalrera.android.services.welbevia.ws.model

import kn.c_2

/** OS body */
data class OsWsModel(
    /** the os name */
    @c_2("name")
    val name: String? = null,

    /** the os version code */
    @c_2("versionCode")
    val versionCode: Int? = null,

    /** the os version name */
    @c_2("versionName")
    val versionName: String? = null
)
