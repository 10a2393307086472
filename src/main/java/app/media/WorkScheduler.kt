/*
 * Registers two periodic background jobs with WorkManager: one runs ChannelWorker and the other
 * runs EpgWorker. Each job repeats every three hours and runs only while a network connection is
 * available. scheduleWork is the only public entry point and calls the two private schedulers in
 * turn. Each scheduler builds its own constraints and request and enqueues the request under a
 * fixed unique name.
 */
package app.media

import android.app.Application
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.beltenia.rmcbfmplay.core.worker.ChannelWorker
import com.beltenia.rmcbfmplay.core.worker.EpgWorker
import logging.LoggerFactory
import java.util.concurrent.TimeUnit

/**
 * Helper class to schedule periodic background work for channels and EPG's.
 */
object WorkScheduler {

    /**
     * Logger for this class.
     */
    private val LOG = LoggerFactory.getLogger(WorkScheduler::class.java)

    private fun scheduleChannelWork(application: Application) {

        val instance = WorkManager.getInstance(application)

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val worker = PeriodicWorkRequest.Builder(ChannelWorker::class.java, 3L, TimeUnit.HOURS).setConstraints(constraints).build()

        // The UPDATE policy keeps a job already enqueued under this name and applies the new
        // request to it, so repeated scheduleWork calls do not stack duplicate jobs.
        instance.enqueueUniquePeriodicWork("channel_worker_tag", ExistingPeriodicWorkPolicy.UPDATE, worker)
    }

    private fun scheduleEpgWork(application: Application) {

        val instance = WorkManager.getInstance(application)

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val worker = PeriodicWorkRequest.Builder(EpgWorker::class.java, 3L, TimeUnit.HOURS).setConstraints(constraints).build()

        instance.enqueueUniquePeriodicWork("epg_worker_tag", ExistingPeriodicWorkPolicy.UPDATE, worker)
    }

    /**
     * Schedule periodic background syncing for channels and EPG's.
     */
    fun scheduleWork(application: Application) {
        scheduleChannelWork(application)
        scheduleEpgWork(application)
    }
}
