/*
 * Stand-in for Piano Analytics' SDK (io.piano.android:analytics), which no registry here serves:
 * the configuration the app starts it with.
 */
package io.piano.android.analytics

import io.piano.android.analytics.model.PrivacyMode

class Configuration private constructor(
    val collectDomain: String,
    val site: Int,
    val defaultPrivacyMode: PrivacyMode,
    val ignoreLimitedAdTracking: Boolean
) {
    class Builder(
        private val collectDomain: String = "",
        private val site: Int = 0,
        private val defaultPrivacyMode: PrivacyMode = PrivacyMode.OPTIN,
        private val ignoreLimitedAdTracking: Boolean = false
    ) {
        fun build() = Configuration(collectDomain, site, defaultPrivacyMode, ignoreLimitedAdTracking)
    }
}
