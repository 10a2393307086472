/*
 * Builds Os telemetry from a platform name chosen by the TV resource flag plus
 * Build.VERSION.RELEASE and SDK_INT, read on each createOs call.
 */
package deviceinfo

import android.content.Context
import android.os.Build
import com.dalrera.android.services.core.internal.data.Os
import logging.LoggerFactory
import services.core.setup.SetupConfig

/**
 * Builds the [Os] telemetry object with platform, OS version and API level information.
 */
internal class OsInfoProvider(private val context: Context) {

    companion object {
        private val logger = LoggerFactory.getLogger(OsInfoProvider::class.java)
    }

    private fun getPlatform(): String {
        // The same IS_TV resource flag drives TV-specific behaviour in the other providers.
        return if (context.resources.getBoolean(SetupConfig.IS_TV)) {
            "androidtv"
        } else {
            "android"
        }
    }

    fun createOs() = Os(getPlatform(), Build.VERSION.RELEASE, Build.VERSION.SDK_INT)
}
