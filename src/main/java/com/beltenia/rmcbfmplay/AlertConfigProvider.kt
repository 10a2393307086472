package com.beltenia.rmcbfmplay

import alerting.AlertingCallback
import http.HttpClient
import network.HttpClientConfigurator

/**
 * Every request for a client builds a new one from a freshly configured builder.
 */
class AlertConfigProvider : AlertingCallback {
    override fun getHttpClient(): HttpClient {
        return HttpClientConfigurator.configure(HttpClient.Builder()).build()
    }
}
