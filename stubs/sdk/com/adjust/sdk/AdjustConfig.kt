/* Stand-in for the Adjust SDK's configuration (see Adjust.kt): it holds what the app sets. */
package com.adjust.sdk

import android.content.Context
import android.net.Uri

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    var logLevel: LogLevel = LogLevel.INFO
        private set
    var onDeeplinkResponseListener: OnDeeplinkResponseListener? = null
        private set
    private var secret: LongArray? = null

    fun setLogLevel(logLevel: LogLevel) {
        this.logLevel = logLevel
    }

    fun setAppSecret(secretId: Long, info1: Long, info2: Long, info3: Long, info4: Long) {
        // Only kept here; the Adjust SDK signs its requests with these values.
        secret = longArrayOf(secretId, info1, info2, info3, info4)
    }

    fun setOnDeeplinkResponseListener(listener: OnDeeplinkResponseListener) {
        onDeeplinkResponseListener = listener
    }
}

fun interface OnDeeplinkResponseListener {
    /** Returns whether the SDK itself should open the deferred deep link. */
    fun launchReceivedDeeplink(deeplink: Uri): Boolean
}

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS }

class AdjustEvent(val eventToken: String)
