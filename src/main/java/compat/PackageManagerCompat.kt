/*
 * Wraps PackageManager lookups so that callers pass plain Int flags on every release. From API 33
 * the flags become Long-based flag objects, and the installer lookup switches to install source
 * info from API 30. Each function declares NameNotFoundException for a package that is not
 * installed.
 */
package compat

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
    // The call with a flags object resolves to PackageManager's own member, not this extension, so
    // there is no recursion.
    return if (Build.VERSION.SDK_INT >= 33) {
        getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags.toLong()))
    } else {
        @Suppress("DEPRECATION")
        getApplicationInfo(packageName, flags)
    }
}

@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.getInstallerPackageName(packageName: String): String? {
    // From API 30 the installer name is read from the install source info's installingPackageName.
    return if (Build.VERSION.SDK_INT >= 30) {
        val info = getInstallSourceInfo(packageName)
        info.installingPackageName
    } else {
        @Suppress("DEPRECATION")
        getInstallerPackageName(packageName)
    }
}

/**
 * flags defaults to 0, so callers needing no extra fields can pass only the package name.
 */
@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.getPackageInfo(packageName: String, flags: Int = 0): PackageInfo {
    return if (Build.VERSION.SDK_INT >= 33) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, flags)
    }
}
