/*
 * Builds and runs a one-time WorkManager job that passes a user action string to the event
 * repository. createRequest stores the action under the "ss_bks_a" input key, adds an optional
 * start delay and requires a connected network. doWork then reads that key back on the IO
 * dispatcher. Whatever the repository does, including throwing, doWork reports success.
 */
package com.dalrera.android.services.core.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class EventUploadWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {

        private val LOG = LoggerFactory.getLogger(EventUploadWorker::class.java)

        fun createRequest(action: String, initialDelay: Long): OneTimeWorkRequest {

            val builder = OneTimeWorkRequestBuilder<EventUploadWorker>()

            // "ss_bks_a" is the input data key of the user action
            val data = Data.Builder()
            data.putString("ss_bks_a", action)

            builder.setInputData(data.build())

            // A zero or negative delay is skipped, so createRequest(action, 0) can start as soon
            // as a network is connected.
            if (initialDelay > 0) {
                builder.setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            }

            builder.setConstraints(
                Constraints(
                    requiredNetworkType = NetworkType.CONNECTED
                )
            )

            return builder.build()
        }
    }

    override suspend fun doWork(): Result {

        withContext(Dispatchers.IO) {
            // If the action key is missing, nothing is called and the job still succeeds.
            inputData.getString("ss_bks_a")?.let {

                try {
                    // The mutex check comes first, so while it is locked even the realtime action
                    // is only registered and not uploaded. Any other action with an unlocked mutex
                    // does nothing.
                    if (ServicesRepositoryInjector.getInstance().eventRepository
                            .isMutexLocked()
                    ) {
                        // an upload is in progress, register the user action
                        ServicesRepositoryInjector.getInstance().eventRepository
                            .registerAction(it)
                    } else if (it == "com.dalrera.android.services.core.upload.realtime") {
                        // upload the realtime tags
                        ServicesRepositoryInjector.getInstance().eventRepository
                            .uploadRealtimeTags("com.dalrera.android.services.core.upload.realtime")
                    }

                } catch (error: Throwable) {
                    // errors are ignored, the work still succeeds
                }
            }

        }

        return Result.success()
    }
}
