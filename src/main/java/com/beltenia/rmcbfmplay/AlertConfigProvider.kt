/*
 * Supplies the alerting module's dependencies: a new HTTP client on each call from a freshly
 * configured builder, the push config repository from the shared services injector, and the
 * interface's default notification helper.
 */
package com.beltenia.rmcbfmplay

import app.alerting.AlertingComponents
import app.report.callback.PushRepository
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import okhttp3.OkHttpClient
import network.HttpClientConfigurator

class AlertConfigProvider : AlertingComponents {
    override fun getOkHttpClient(): OkHttpClient {
        return HttpClientConfigurator.configure(OkHttpClient.Builder()).build()
    }

    override fun getTimeProvider(): PushRepository = ServicesRepositoryInjector.getInstance().pushConfigRepository

    override fun getNotificationHelper() = AlertingComponents.DefaultImpls.getNotificationHelper(this)
}
