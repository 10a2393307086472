/*
 * Runs up to three sync steps through CoreSfr's cross-ref repository as a WorkManager coroutine
 * worker: splash pictures, applications and more-info data. createWorkRequest packs three flags
 * into the input data, and doWork reads them back under the same keys. The request also waits for
 * a connected network before WorkManager starts it. doWork moves to Dispatchers.IO and runs each
 * enabled step in the fixed order splash, applications, more-info.
 */
package com.dalrera.android.services.core.sfr.worker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.dalrera.android.services.core.sfr.ws.model.SplashPictureWsModel
import core.sfr.CoreSfr
import org.slf4j.LoggerFactory
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest

/**
 * Worker that synchronize Cross references
 */
class CoreSfrWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    companion object {

        private val logger = LoggerFactory.getLogger(CoreSfrWorker::class.java)

        /**
         * The keys written here must match those read in doWork; e.g. createWorkRequest(true,
         * false, true) syncs splash pictures and more-info data but not applications.
         */
        fun createWorkRequest(fss: Boolean, fa: Boolean, fmis: Boolean): OneTimeWorkRequest {
            val builder = OneTimeWorkRequest.Builder(CoreSfrWorker::class.java)
            val data = Data.Builder()
                    .putBoolean("c_bkb_fss", fss)
                    .putBoolean("c_bkb_fa", fa)
                    .putBoolean("c_bkb_fmis", fmis)
                    .build()
            return builder.setInputData(data)
                    .setConstraints(Constraints(requiredNetworkType = NetworkType.CONNECTED))
                    .build()
        }
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            val startTimeStamp = System.currentTimeMillis()

            // A missing key reads as false, so a request built without these keys runs no step.
            val isFSSRequired = inputData.getBoolean("c_bkb_fss", false)
            val isFARequired = inputData.getBoolean("c_bkb_fa", false)
            val isMoreInfoRequired = inputData.getBoolean("c_bkb_fmis", false)

            // Each sync step is independent: a failure is ignored and the next step still runs
            if (isFSSRequired) {
                kotlin.runCatching {
                    syncSplashPictures()
                }
            }

            if (isFARequired) {
                kotlin.runCatching {
                    CoreSfr.getInstance().getCrossRefRepository().syncApplications()
                }
            }

            if (isMoreInfoRequired) {
                kotlin.runCatching {
                    CoreSfr.getInstance().getCrossRefRepository().syncMoreInfo(false)
                }
            }
            // Success is returned even when every step threw, so a failed step never makes
            // WorkManager retry this work.
            Result.success()
        }
    }

    /**
     * Fetches splash settings first and does nothing when they are null. It then requests every
     * image index for each language and orientation; e.g. 2 languages, 1 orientation and 3 images
     * give 6 calls. An exception ends the remaining calls and is absorbed by runCatching in
     * doWork.
     */
    private suspend fun syncSplashPictures() {
        val startTimeStamp = System.currentTimeMillis()
        val settings = CoreSfr.getInstance().getCrossRefRepository().syncSplashSettings()

        settings?.let {
            it.language.forEach { language ->
                it.orientation.forEach { orientation ->
                    var i = 0
                    val last = it.images.size
                    while (i < last) {
                        // Each model is built without image bytes, and the whole settings object
                        // is passed along with it.
                        CoreSfr.getInstance().getCrossRefRepository().updateSplashPicture(it, SplashPictureWsModel(it.splashVersion, i, language, orientation))

                        i++
                    }
                }
            }
        }
    }

}
