/*
 * Stand-in for the Didomi consent SDK, which no registry here serves. It answers as the SDK does for
 * a user who has made no choice yet: ready once initialised, no vendor enabled, the user's status
 * still to be collected. It shows no notice or preferences screen.
 */
package io.didomi.sdk

import android.app.Activity
import android.app.Application
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.exceptions.DidomiNotReadyException

class Didomi private constructor() {

    class UserStatus(val vendors: Vendors) {
        class Vendors(val global: Ids, val consent: Ids, val globalConsent: Ids)
        class Ids(val enabled: Set<String>)
    }

    private var parameters: DidomiInitializeParameters? = null
    private val readyCallbacks = mutableListOf<() -> Unit>()
    private val listeners = mutableListOf<EventListener>()

    val userStatus: UserStatus
        get() {
            if (!isReady()) throw DidomiNotReadyException()
            return UserStatus(UserStatus.Vendors(UserStatus.Ids(emptySet()), UserStatus.Ids(emptySet()), UserStatus.Ids(emptySet())))
        }

    @Suppress("UNUSED_PARAMETER")
    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        this.parameters = parameters
        val callbacks = synchronized(readyCallbacks) { readyCallbacks.toList().also { readyCallbacks.clear() } }
        callbacks.forEach { it() }
    }

    fun isReady(): Boolean = parameters != null

    fun onReady(callback: () -> Unit) {
        if (isReady()) callback() else synchronized(readyCallbacks) { readyCallbacks += callback }
    }

    fun addEventListener(listener: EventListener) {
        synchronized(listeners) { listeners += listener }
    }

    fun shouldUserStatusBeCollected(): Boolean {
        if (!isReady()) throw DidomiNotReadyException()
        return true
    }

    /** Forgets the user's choices; none are kept here. */
    fun reset() {}

    @Suppress("UNUSED_PARAMETER")
    fun setupUI(activity: Activity) {}

    @Suppress("UNUSED_PARAMETER")
    fun showPreferences(activity: Activity) {}

    companion object {
        private val instance = Didomi()

        @JvmStatic
        fun getInstance(): Didomi = instance
    }
}
