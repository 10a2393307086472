/*
 * Core library callback that returns the process-wide event manager, and a newly built HTTP client
 * on each call from a fresh builder passed through HttpClientConfigurator.
 */
package com.beltenia.rmcbfmplay

import corelib.CoreLibraryCallback
import okhttp3.OkHttpClient
import network.HttpClientConfigurator
import services.EventManagerProvider
import services.api.EventManager

class AnalyticsConfigProvider : CoreLibraryCallback {
    override fun getEventManager(): EventManager {
        return EventManagerProvider.getInstance()
    }

    override fun getHttpClient(): OkHttpClient {
        return HttpClientConfigurator.configure(OkHttpClient.Builder()).build()
    }

}
