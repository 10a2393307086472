/*
 * Stand-in for Piano Analytics' SDK entry point (see Configuration here). It keeps the configuration
 * and the current privacy mode; with no collection server here, events are dropped.
 */
package io.piano.android.analytics

import android.content.Context
import io.piano.android.analytics.model.Event

class PianoAnalytics private constructor(val configuration: Configuration) {

    val privacyModesStorage = PrivacyModesStorage(configuration.defaultPrivacyMode)

    @Suppress("UNUSED_PARAMETER")
    fun sendEvents(vararg events: Event) {}

    fun mediaHelper(contentId: String) = MediaHelper(contentId, this)

    companion object {
        @Volatile
        private var instance: PianoAnalytics? = null

        @JvmStatic
        fun init(context: Context, configuration: Configuration): PianoAnalytics =
            PianoAnalytics(configuration).also { instance = it }

        @JvmStatic
        fun getInstance(): PianoAnalytics = checkNotNull(instance) { "PianoAnalytics.init was not called" }
    }
}
