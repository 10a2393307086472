package com.beltenia.rmcbfmplay

import http.HttpClient
import referrer.InstallReferrerManager
import services.CoreCallback

/**
 * Each client is built from the shared builder that carries the user manager interceptor.
 */
class UserSessionProvider(private val builder: HttpClient.Builder) : CoreCallback {
    override suspend fun getReferrer(): String? {
        return InstallReferrerManager.getInstance().repository().getReferrer()
    }

    override fun getHttpClient(): HttpClient {
        return builder.build()
    }

    /**
     * Always returns true, so this callback never disables the core services.
     */
    override suspend fun isEnabled(): Boolean {
        return true
    }
}
