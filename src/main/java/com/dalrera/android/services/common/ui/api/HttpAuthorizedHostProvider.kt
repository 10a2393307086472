/*
 * Four lists of host names, split by scheme (http or https) and by use (opened URLs or loaded
 * resources).
 */
package com.dalrera.android.services.common.ui.api

/**
 * Hosts the alerting UI may open, by scheme, for URLs and for resources.
 */
interface HttpAuthorizedHostProvider {
    fun getHttpUrlHosts(): Array<String>

    fun getHttpsUrlHosts(): Array<String>

    fun getHttpsResourceHosts(): Array<String>

    fun getHttpResourceHosts(): Array<String>
}
