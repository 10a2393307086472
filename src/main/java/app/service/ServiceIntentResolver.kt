/*
 * Searches the services declared by this app's own package for one whose label resource matches
 * the given id, and returns an explicit Intent for that service's class, or null when none
 * matches.
 */
package app.service

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import org.slf4j.LoggerFactory

object ServiceIntentResolver {
    private val LOG = LoggerFactory.getLogger(ServiceIntentResolver::class.java)

    @JvmStatic
    fun findServiceIntent(context: Context, labelRes: Int): Intent? {
        var intent: Intent? = null
        try {
            val pm: PackageManager = context.packageManager
            val pkg: String = context.packageName
            val flags: Int = PackageManager.GET_SERVICES

            // The services array is filled only because GET_SERVICES is requested.
            val packageInfo: PackageInfo = pm.getPackageInfo(pkg, flags)

            val serviceInfos = packageInfo.services
            if (serviceInfos != null) {
                // the last declared service carrying this label wins
                for (serviceInfo in serviceInfos) {
                    if (serviceInfo.labelRes == labelRes) {
                        // If a matching entry's class cannot be loaded, the search ends and the
                        // intent from any earlier match is returned.
                        val className = Class.forName(serviceInfo.name)
                        intent = Intent(context, className)
                    }
                }
            }
        } catch (e: ClassNotFoundException) {
            // keep the intent found so far
        } catch (e: PackageManager.NameNotFoundException) {
            // keep the intent found so far
        }
        return intent
    }
}
