package com.dalrera.android.services.welbevia.ws.model

import kn.c_2

/** application body */
data class ApplicationWsModel(
        /** the application identifier */
        @c_2("id")
        val id: String? = null,

        /** the application version code */
        @c_2("versionCode")
        val versionCode: Long? = null,

        /** the application version name */
        @c_2("versionName")
        val versionName: String? = null
)
