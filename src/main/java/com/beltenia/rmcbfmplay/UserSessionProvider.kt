/*
 * Core services callback that reports the install referrer from InstallReferrerManager, builds a
 * client from the shared builder on each call, and always reports itself enabled.
 */
package com.beltenia.rmcbfmplay

import okhttp3.OkHttpClient
import referrer.InstallReferrerManager
import services.core.setup.DalreraServicesCoreCallback

class UserSessionProvider(private val builder: OkHttpClient.Builder) : DalreraServicesCoreCallback {
    override suspend fun getReferrer(): String? {
        return InstallReferrerManager.getInstance().repository().getReferrer()
    }

    override fun getHttpClient(): OkHttpClient {
        return builder.build()
    }

    override suspend fun isEnabled(): Boolean {
        return true
    }
}
