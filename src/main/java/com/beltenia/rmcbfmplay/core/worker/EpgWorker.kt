/*
 * Runs an EPG refresh as a WorkManager job, in the same order as the channel job: doWork takes
 * LiveEpgDataService from the app component, shows a started dialog, calls refreshEpg, then shows
 * a succeeded dialog. If any of those steps throws, a failed dialog is shown and the job ends with
 * Result.failure.
 */
package com.beltenia.rmcbfmplay.core.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import app.Strings
import app.media.PageState
import app.live.LiveEpgDataService
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class EpgWorker(private val appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    /**
     * Assigned at the start of each doWork run; reading it before then throws.
     */
    private lateinit var liveEpgDataService: LiveEpgDataService


    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(EpgWorker::class.java)
    }

    override suspend fun doWork(): Result {
        // A non-RmcBfmPlayApplication context makes this cast throw outside the try block.
        val app = applicationContext as RmcBfmPlayApplication
        liveEpgDataService = app.appComponent.liveEpgDataService()
        try {
            PageState.showDialog(
                appContext.getString(Strings.workerCategory),
                appContext.getString(Strings.epgWorkerName),
                appContext.getString(Strings.workerStarted)
            )
            liveEpgDataService.refreshEpg()
            PageState.showDialog(
                appContext.getString(Strings.workerCategory),
                appContext.getString(Strings.epgWorkerName),
                appContext.getString(Strings.workerSucceeded)
            )
        } catch (ex: Throwable) {
            PageState.showDialog(
                appContext.getString(Strings.workerCategory),
                appContext.getString(Strings.epgWorkerName),
                appContext.getString(Strings.workerFailed)
            )
            return Result.failure()
        }
        // Reached only when refreshEpg and both dialogs returned without throwing.
        return Result.success()
    }
}
