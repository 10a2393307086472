/*
 * Stand-in for the Adjust attribution SDK (no registry here serves it): it keeps the config, the
 * enabled switch and the events tracked while enabled, and sends nothing anywhere.
 */
package com.adjust.sdk

object Adjust {
    private var config: AdjustConfig? = null
    private var enabled = true
    private var resumed = false
    private val events = mutableListOf<String>()

    @JvmStatic
    fun onCreate(adjustConfig: AdjustConfig) {
        config = adjustConfig
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        if (enabled && config != null) synchronized(events) { events.add(event.eventToken) }
    }

    @JvmStatic
    fun onResume() {
        // Only a flag here; Adjust resumes or pauses session tracking on these calls.
        resumed = true
    }

    @JvmStatic
    fun onPause() {
        resumed = false
    }
}
