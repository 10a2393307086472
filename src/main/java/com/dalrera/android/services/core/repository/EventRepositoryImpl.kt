package com.dalrera.android.services.core.repository

import app.service2.ApplicationSettings
import com.dalrera.android.services.common.api.data.Event
import java.util.Collections
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import services.CoreCallback
import services.core.setup.Analytics

/** The core services' events (locks, push configuration, sessions), handed to the app's event sink. */
class EventRepositoryImpl(
    private val settings: ApplicationSettings,
    private val injector: ServicesRepositoryInjector,
    private val callback: CoreCallback
) {
    /** Held while the realtime tags are uploaded; actions asked meanwhile are run once it is done. */
    private val uploadMutex = Mutex()
    private val pendingActions = Collections.synchronizedSet(mutableSetOf<String>())

    /** Whether a session (an activity of the app started) is open. */
    @Volatile
    var isSessionActive = false
        private set

    fun onEvent(event: Event) {
        Analytics.tracker().onEvent(event)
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
    suspend fun uploadRealtimeTags(action: String) = uploadMutex.withLock {
        do {
            pendingActions.remove(action)
            injector.profileRepository.uploadRealtimeTags()
        } while (pendingActions.remove(action))
    }
}
