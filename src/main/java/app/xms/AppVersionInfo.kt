/*
 * Reads package metadata from PackageManager. Each read picks the PackageInfoFlags overload on
 * Android 13 (TIRAMISU) and later, and the deprecated int-flag overload before that. A package
 * that cannot be found yields null rather than an exception.
 */
package app.xms

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.content.pm.PackageManager.PackageInfoFlags
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal abstract class AppVersionInfo {

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(AppVersionInfo::class.java)

        /**
         * Returns firstInstallTime in milliseconds since the epoch. Both a missing package and a
         * NoSuchFieldError give null.
         */
        fun getFirstInstallTime(context: Context, packageName: String): Long? = try {
            if (SDK_INT >= TIRAMISU) {
                context.packageManager
                    .getPackageInfo(packageName, PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                context.packageManager
                    .getPackageInfo(packageName, 0)
            }.firstInstallTime
        } catch (e: NameNotFoundException) {
            null
        } catch (e: NoSuchFieldError) {
            null
        }

        /**
         * Returns the first space-separated word of versionName, or null when the package lookup
         * fails.
         */
        fun getVersionName(context: Context, packageName: String): String? {
            return try {
                val versionName: String = if (SDK_INT >= TIRAMISU) {
                    context.packageManager
                        .getPackageInfo(context.packageName, PackageInfoFlags.of(0))
                } else {
                    @Suppress("DEPRECATION")
                    context.packageManager
                        .getPackageInfo(context.packageName, 0)
                }.versionName.orEmpty()
                // For example, "4.2.0 (1234)" splits to ["4.2.0", "(1234)"], and index 0 gives
                // "4.2.0".
                versionName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
    }
}
