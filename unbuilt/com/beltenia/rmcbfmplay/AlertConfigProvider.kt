package com.beltenia.rmcbfmplay

import alerting.AlertingCallback
import okhttp3.OkHttpClient
import network.HttpClientConfigurator

/**
 * Every request for a client builds a new one from a freshly configured builder.
 */
class AlertConfigProvider : AlertingCallback {
    override fun getHttpClient(): OkHttpClient {
        return HttpClientConfigurator.configure(OkHttpClient.Builder()).build()
    }
}
