package com.dalrera.android.services.common.api.data

/**
 * Class providing information about sun status service environment to work with.
 */
sealed interface SunConf {
    /** Environment for production */
    object Prod : SunConf
    /** Environment for qualification */
    object Qlf : SunConf
    /** Environment for one provided by client */
    data class Other(val url: String) : SunConf
}
