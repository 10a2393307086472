/*
 * Runs as a background WorkManager job that asks the repository held by Alerting.requireInstance()
 * to refresh the push token.
 */
package com.dalrera.android.services.alerting.utils

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.alerting.Alerting
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PushTokenWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        Alerting.requireInstance().repository.refreshPushToken()
        // Success is reported whenever the refresh call returns normally, so WorkManager does not
        // schedule a retry for this run.
        return Result.success()
    }
    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(PushTokenWorker::class.java)
    }
}
