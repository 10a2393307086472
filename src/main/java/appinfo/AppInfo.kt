/*
 * Asks the package manager for the app's own package on every call, with no flags; nothing is
 * cached.
 */
package appinfo

import android.content.Context
import android.content.pm.PackageInfo
import app.analytics.AdvertisingIdProvider

/** The app's own version, and its advertising id (none without Play services or on the main thread). */
object AppInfo {
    private fun info(context: Context): PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

    /**
     * An empty id from the provider becomes null.
     */
    fun advertisingId(context: Context): String? = AdvertisingIdProvider(context).advertisingInfo.id.ifEmpty { null }

    @Suppress("DEPRECATION")
    fun versionCode(context: Context): Int = info(context).versionCode

    fun versionName(context: Context): String? = info(context).versionName
}
