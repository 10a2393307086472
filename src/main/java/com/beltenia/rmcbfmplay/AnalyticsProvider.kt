/*
 * Authentication callback that returns the shared event manager singleton and, on each call, a new
 * client from a freshly configured builder, without the shared builder's interceptor.
 */
package com.beltenia.rmcbfmplay

import auth.AuthCallback
import okhttp3.OkHttpClient
import network.HttpClientConfigurator
import services.EventManagerProvider
import services.api.EventManager

class AnalyticsProvider : AuthCallback {
    override fun getEventManager(): EventManager {
        return EventManagerProvider.getInstance()
    }

    override fun getHttpClient(): OkHttpClient {
        return HttpClientConfigurator.configure(OkHttpClient.Builder()).build()
    }
}
