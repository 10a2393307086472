/*
 * Wraps Custom Tabs for activities: it warms up the default provider and opens URLs through the
 * shared launcher.
 */
package util

import android.app.Activity
import android.content.Context
import androidx.browser.customtabs.CustomTabsClient
import app.links.CustomTabLauncher

/**
 * Opens web links for the activity: in a Custom Tab when a browser offers one, else in any viewer.
 */
object WebHelper {
    /** Warms up the default Custom Tabs browser, if any, so the first link opens faster. */
    fun prepare(activity: Activity) {
        // An empty package list asks only for the default browser, and a null result means that
        // browser lacks Custom Tabs support, so nothing is warmed up.
        CustomTabsClient.getPackageName(activity, emptyList())?.let {
            CustomTabsClient.connectAndInitialize(activity, it)
        }
    }

    fun openUrl(activity: Activity, url: String) {
        CustomTabLauncher.openUrl(activity, url)
    }

    /**
     * Makes the same launcher call as openUrl.
     */
    fun openInAppBrowser(activity: Activity, url: String) {
        CustomTabLauncher.openUrl(activity, url)
    }

    /** Headers web pages are loaded with; the app adds none of its own. */
    fun getHeaders(context: Context): Map<String, String> = emptyMap()
}
