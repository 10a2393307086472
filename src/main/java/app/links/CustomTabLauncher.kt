/*
 * Opens a URL in a Custom Tab, choosing a browser package that both handles the URL and offers the
 * Custom Tabs service. If no such package is found, it falls back to a hard-coded browser package
 * and then to a plain VIEW intent. openUrl returns false only when that last attempt finds no
 * activity.
 */
package app.links

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import org.slf4j.LoggerFactory

abstract class CustomTabLauncher {

    companion object {

        private val logger = LoggerFactory.getLogger(CustomTabLauncher::class.java)

        /**
         * Returns the first package, in the package manager's resolution order, whose VIEW handler
         * for the URL also resolves a Custom Tabs service, or null if none does. For example, with
         * supporting packages A then B, A is taken and B never replaces it. If the hard-coded
         * package comes first, it is taken and the scan stops early.
         */
        private fun findCustomTabsPackage(
            context: Context,
            url: String
        ): String? {
            val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val resolvedActivityList = context.packageManager.queryIntentActivities(activityIntent, 0)
            var packagePreferred: String? = null

            for (info in resolvedActivityList) {
                val serviceIntent = Intent()
                serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
                serviceIntent.setPackage(info.activityInfo.packageName)

                if (context.packageManager.resolveService(serviceIntent, 0) != null) {
                    if (packagePreferred == null || packagePreferred == "com.android.chrome") {
                        packagePreferred = info.activityInfo.packageName
                    }

                    if (packagePreferred == "com.android.chrome") {
                        break
                    }
                }
            }

            return packagePreferred
        }

        fun openUrl(
            activity: Activity,
            url: String,
            builder: CustomTabsIntent.Builder? = null
        ): Boolean {
            val intentBuilder = builder ?: CustomTabsIntent.Builder()
            val customTabsIntent = intentBuilder.build()

            val packageName = findCustomTabsPackage(activity, url)
            // Exceptions thrown by this launch are not caught here and reach the caller.
            if (packageName != null) {
                customTabsIntent.intent.`package` = packageName
                customTabsIntent.launchUrl(activity, Uri.parse(url))
            } else {
                try {
                    customTabsIntent.intent.`package` = "com.android.chrome"
                    customTabsIntent.launchUrl(activity, Uri.parse(url))
                } catch (error: ActivityNotFoundException) {
                    // The plain VIEW intent lets any installed handler open the URL, in a new
                    // task.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        ContextCompat.startActivity(activity, intent, null)
                    } catch (error: ActivityNotFoundException) {
                        return false
                    }
                }
            }

            return true
        }
    }
}
