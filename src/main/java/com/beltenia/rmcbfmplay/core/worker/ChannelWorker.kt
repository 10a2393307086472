/*
 * Runs a channel sync as a WorkManager job: doWork takes the channel repository from the
 * application's component, shows a started dialog through PageState, calls syncChannels, then
 * shows a succeeded or failed dialog. Anything thrown by the start dialog, the sync or the success
 * dialog is caught and turned into Result.failure instead of propagating.
 */
package com.beltenia.rmcbfmplay.core.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import app.Strings
import app.media.PageState
import live.ChannelRepository
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChannelWorker(private val appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    /**
     * Only set inside doWork; any earlier read throws UninitializedPropertyAccessException.
     */
    private lateinit var liveChannelsDataService: ChannelRepository


    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(ChannelWorker::class.java)
    }

    override suspend fun doWork(): Result {
        // Assumes the Application class is RmcBfmPlayApplication; otherwise this cast throws
        // before the try, so no failure dialog appears.
        val app = applicationContext as RmcBfmPlayApplication
        liveChannelsDataService = app.appComponent.liveChannelRepository()
        try {
            PageState.showDialog(
                appContext.getString(Strings.workerCategory),
                appContext.getString(Strings.channelsWorkerName),
                appContext.getString(Strings.workerStarted)
            )
            liveChannelsDataService.syncChannels()
            PageState.showDialog(
                appContext.getString(Strings.workerCategory),
                appContext.getString(Strings.channelsWorkerName),
                appContext.getString(Strings.workerSucceeded)
            )
        } catch (ex: Throwable) {
            PageState.showDialog(
                appContext.getString(Strings.workerCategory),
                appContext.getString(Strings.channelsWorkerName),
                appContext.getString(Strings.workerFailed)
            )
            // WorkManager does not retry a job that reports failure.
            return Result.failure()
        }
        return Result.success()
    }
}
