/*
 * Supplies fixed lists of host suffixes, each starting with a dot, through
 * HttpAuthorizedHostProvider, split by scheme (HTTP or HTTPS) and by use (URLs or resources). Each
 * getter returns a shared companion array, so every call hands back the same instance, not a copy.
 */
package com.dalrera.android.services.core.adapter.sfr

import androidx.annotation.Keep
import com.dalrera.android.services.common.ui.api.HttpAuthorizedHostProvider

@Keep
class SFRAuthorizedHost : HttpAuthorizedHostProvider {

    /**
     * Plain HTTP URLs are allowed only for the CDN suffix, while HTTPS URLs also cover the two
     * operator suffixes.
     */
    override fun getHttpUrlHosts(): Array<String> = SFR_HTTP_URL_HOSTS

    override fun getHttpsUrlHosts(): Array<String> = SFR_HTTPS_URL_HOSTS

    override fun getHttpsResourceHosts(): Array<String> = SFR_HTTPS_RESOURCE_HOSTS

    override fun getHttpResourceHosts(): Array<String> = SFR_HTTP_RESOURCE_HOSTS

    companion object {

        // HOSTS
        private const val HOST_SFR = ".operator.example"
        private const val HOST_RED = ".discount-operator.example"
        private const val HOST_CDN = ".assets-delivery.example"
        private const val HOST_STATIC = ".static-files.example"

        /**
         * Each HTTPS list contains its HTTP counterpart. The resource lists are the URL lists plus
         * HOST_STATIC.
         */
        private val SFR_HTTPS_URL_HOSTS = arrayOf(HOST_SFR, HOST_RED, HOST_CDN)
        private val SFR_HTTP_URL_HOSTS = arrayOf(HOST_CDN)
        private val SFR_HTTPS_RESOURCE_HOSTS = arrayOf(HOST_SFR, HOST_RED, HOST_CDN, HOST_STATIC)
        private val SFR_HTTP_RESOURCE_HOSTS = arrayOf(HOST_CDN, HOST_STATIC)
    }
}
