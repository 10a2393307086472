/*
 * Collects the app version and several device values once, at construction, and exposes them
 * through getters. Subclasses supply the HTTP client, its builder and the user agent string. All
 * five values are read in field initializers, so they reflect the state when the object is built
 * and never refresh.
 */
package app.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import org.slf4j.LoggerFactory
import okhttp3.OkHttpClient
import compat.getPackageInfo
import app.device.DeviceNameProvider

abstract class AppEnvironment(private val context: Context) {
    /**
     * Initializers run in declaration order after the constructor property context is assigned, so
     * resolveAppVersion can already use it here.
     */
    private val appVersion: String = resolveAppVersion()
    private val installer: String = DeviceNameProvider.getDeviceIdentifier(context)
    private val deviceId: String = DeviceNameProvider.getDeviceModelName()
    private val appId: String = DeviceNameProvider.getBluetoothName(context)
    private val osVersion: String = Build.VERSION.RELEASE

    abstract fun getClientBuilder(): OkHttpClient.Builder

    abstract fun getUserAgent(): String

    abstract fun getOkHttpClient(enableNetworkInterceptor: Boolean, timeoutSeconds: Long = 10): OkHttpClient

    /**
     * Yields versionName, or "0.1" when the package lookup throws NameNotFoundException or when
     * versionName is null.
     */
    private fun resolveAppVersion(): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName)
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: "0.1"
    }

    fun getAppVersion(): String = appVersion

    fun getAppId(): String = appId

    fun getInstaller(): String = installer

    fun getDeviceId(): String = deviceId

    fun getOsVersion(): String = osVersion

    companion object {
        private val LOG = LoggerFactory.getLogger(AppEnvironment::class.java)
    }
}
