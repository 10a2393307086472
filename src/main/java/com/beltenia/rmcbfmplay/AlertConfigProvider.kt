package com.beltenia.rmcbfmplay

import app.alerting.AlertingComponents
import okhttp3.OkHttpClient
import network.HttpClientConfigurator

/**
 * Every request for a client builds a new one from a freshly configured builder.
 */
class AlertConfigProvider : AlertingComponents {
    override fun getOkHttpClient(): OkHttpClient {
        return HttpClientConfigurator.configure(OkHttpClient.Builder()).build()
    }

    override fun getTimeProvider() = AlertingComponents.DefaultImpls.getTimeProvider(this)

    override fun getNotificationHelper() = AlertingComponents.DefaultImpls.getNotificationHelper(this)
}
