/* Stand-in for Piano Analytics' privacy mode holder (see PianoAnalytics here). */
package io.piano.android.analytics

import io.piano.android.analytics.model.PrivacyMode

/**
 * The current mode lives only in memory here, so it resets to the configured default on every
 * start, unlike the Piano SDK, which keeps the chosen mode in the app's storage.
 */
class PrivacyModesStorage(var currentMode: PrivacyMode)
