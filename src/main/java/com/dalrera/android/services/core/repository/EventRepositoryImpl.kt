/*
 * Sends each core-services event to the analytics tracker at once, then, on an IO executor, stores
 * it as a realtime tag and may enqueue a unique WorkManager upload. The upload runs through
 * uploadRealtimeTags under a mutex. An action registered while that mutex is held makes the upload
 * loop run again, so tags saved during an upload are sent as well. isSessionActive is a volatile
 * flag written only through notifySessionState and closeSession.
 */
package com.dalrera.android.services.core.repository

import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import app.service2.ApplicationSettings
import com.dalrera.android.services.core.internal.data.RealtimeTag
import com.dalrera.android.services.core.worker.EventUploadWorker
import kotlinx.coroutines.runBlocking
import com.dalrera.android.services.common.api.data.Event
import java.util.Collections
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import services.core.setup.DalreraServicesCoreCallback
import services.core.setup.Analytics

/** The core services' events (locks, push configuration, sessions), handed to the app's event sink. */
class EventRepositoryImpl(
    private val settings: ApplicationSettings,
    private val injector: ServicesRepositoryInjector,
    private val callback: DalreraServicesCoreCallback
) {
    /** Held while the realtime tags are uploaded; actions asked meanwhile are run once it is done. */
    private val uploadMutex = Mutex()
    /**
     * Synchronized because registrations and the upload loop's removals can come from different
     * threads. Because it is a set, several registrations of one action during an upload collapse
     * into one extra pass.
     */
    private val pendingActions = Collections.synchronizedSet(mutableSetOf<String>())

    /** Whether a session (an activity of the app started) is open. */
    @Volatile
    var isSessionActive = false
        private set

    /**
     * Hands the event to the app's sink and keeps it as a realtime tag of the session; the upload
     * (EventUploadWorker) is asked unless the event says not to, as the upload's own reports do.
     */
    fun onEvent(event: Event) {
        // The tracker is called on the caller's thread, before anything is stored.
        Analytics.tracker().onEvent(event)
        settings.executors.io().execute {
            // runCatching swallows any failure in saving or enqueuing; a failed save also skips
            // the enqueue.
            runCatching {
                // The suspend DAO call is bridged with runBlocking on the executor thread, so the
                // caller of onEvent never waits for the database.
                runBlocking {
                    injector.databaseProvider.database.sessionTagDao().saveRealtimeTag(
                        RealtimeTag(type = event.type, key = event.key, value = event.value, identity = event.identity, line = event.line,
                            order = event.order, durationInMs = event.durationInMs, kvStore = event.kvStore)
                    )
                }
                if (event.triggerRealtimeTagsUpload) {
                    // APPEND_OR_REPLACE chains the new request after any queued or running work of
                    // the same unique name, and replaces that chain if it has failed or been
                    // cancelled.
                    WorkManager.getInstance(settings.context).enqueueUniqueWork(UPLOAD_REALTIME, ExistingWorkPolicy.APPEND_OR_REPLACE,
                        EventUploadWorker.createRequest(UPLOAD_REALTIME, 0))
                }
            }
        }
    }

    /** Events are handed on as they come: nothing waits to be flushed. */
    fun flush() {}

    fun notifySessionState(active: Boolean) {
        isSessionActive = active
    }

    fun closeSession() = notifySessionState(false)

    fun isMutexLocked() = uploadMutex.isLocked

    /** Keeps an action asked while an upload runs; it runs when that upload ends. */
    fun registerAction(action: String) {
        pendingActions += action
    }

    /** Uploads the stored realtime tags (app registration's reporttags), again while an action was registered meanwhile. */
    companion object {
        /** The upload worker's action for the realtime tags. */
        const val UPLOAD_REALTIME = "com.dalrera.android.services.core.upload.realtime"
    }

    suspend fun uploadRealtimeTags(action: String) = uploadMutex.withLock {
        do {
            // The action is cleared before uploading. If registerAction adds it again during the
            // upload, remove returns true and one more upload runs; two registrations in that time
            // still give only a single extra pass.
            pendingActions.remove(action)
            injector.profileRepository.uploadRealtimeTags()
        } while (pendingActions.remove(action))
    }
}
