/*
 * Builds a problem report and shows it as a notification. notify picks a title from the app label
 * and version unless the caller gives one. It merges device info, device ids and caller-supplied
 * values into one map and writes it, sorted by key, as formatted lines. It then sends a
 * user-action event through the core callback and hands the title and body to Notifier.
 */
package cdn

import android.content.pm.PackageManager
import app.listeners.ResultListener
import app.service2.ApplicationSettings
import app.storage.DeviceIdProvider
import com.dalrera.android.services.common.api.data.Event
import core.sfr.CoreSfrCallback
import core.sfr.SplashStrings
import notification.Notifier
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

class ErrorReporter(
    private val dalreraApplicationSettings: ApplicationSettings,
    private val coreSfrCallback: CoreSfrCallback
) : ResultListener {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ErrorReporter::class.java)
    }

    override fun notify(params: ResultListener.ParamsHolder?, title: String?) {
        val context = dalreraApplicationSettings.context

        // If the package lookup fails, the version stays "unknown" and the label resource id stays
        // 0.
        var appVersion: String? = "unknown"
        var titleId = 0
        try {
            val version = context.packageManager.getPackageInfo(context.packageName, 0)
            appVersion = version.versionName
            // A null applicationInfo also leaves titleId at 0.
            titleId = version.applicationInfo?.labelRes ?: 0
        } catch (exception: PackageManager.NameNotFoundException) {
        }

        // This local shadows the parameter. The package-based format is used only when the caller
        // passes a null title.
        val title = title ?: context.getString(SplashStrings.reportSubjectFormat, context.getString(titleId), appVersion)

        val body = StringBuilder()
        val deviceInfo: MutableMap<String, String?> = HashMap<String, String?>()
        // Order matters because putAll overwrites. Device ids replace device info on equal keys,
        // and caller values replace both.
        deviceInfo.putAll(collectDeviceInfo())
        deviceInfo.putAll(collectDeviceIds())
        if (params != null) {
            val userValue = params.values
            if (userValue != null) {
                // The cast is not checked at runtime. Entries of other types are only noticed when
                // they are later used.
                @Suppress("UNCHECKED_CAST")
                deviceInfo.putAll(userValue as Map<String, String?>)
            }
        }

        // Sorting gives a stable line order. For example, common.build.* lines come before
        // sun.device.* lines.
        appendMap(body, deviceInfo.toSortedMap())

        // The event is sent before the notification is shown, and its key comes from a string
        // resource.
        coreSfrCallback.reportCallback().onEvent(
            Event.newBuilder()
                .typeUserAction()
                .key(context.getString(SplashStrings.reportEventKey)).build()
        )

        val message = context.getString(
            SplashStrings.reportBodyFormat,
            context.getString(SplashStrings.reportBodyHeader),
            body.toString()
        )

        Notifier.show(
            context = context,
            title = title,
            body = message,
            tag = SplashStrings.reportTag,
            notificationId = SplashStrings.reportNotificationId
        )
    }

    /**
     * Each entry becomes one line built from the reportLineFormat resource, filled with the key
     * and then the value. Locale.US keeps the formatting the same whatever the device locale is. A
     * null map adds nothing.
     */
    private fun appendMap(buffer: StringBuilder, map: Map<String, String?>?) {
        val context = dalreraApplicationSettings.context
        if (map != null) {
            for (key in map.keys) {
                buffer.append(
                    String.Companion.format(
                        Locale.US,
                        context.getString(SplashStrings.reportLineFormat),
                        key,
                        map.get(key)
                    )
                )
            }
        }
    }

    /**
     * Collect device info.
     *
     * @return [Map] with device info.
     */
    private fun collectDeviceInfo(): Map<out String, String?> {
        val context = dalreraApplicationSettings.context

        val info = HashMap<String, String?>()

        // Only this read is guarded. A failure leaves the manufacturer key out of the report.
        try {
            info["common.build.manufacturer"] = android.os.Build.MANUFACTURER
        } catch (exception: Exception) {
        }
        info["common.build.model"] = android.os.Build.MODEL
        info["common.build.version.release"] = android.os.Build.VERSION.RELEASE
        info["common.build.product"] = android.os.Build.PRODUCT

        // Wifi-enabled, airplane mode and roaming are recorded whether or not any permission is
        // granted.
        info["common.network.wifi.enabled"] =
            app.storage.NetworkState.isWifiEnabled(context).toString()

        // Without ACCESS_NETWORK_STATE, the two connection keys are absent from the report rather
        // than set to false.
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_NETWORK_STATE
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            info["common.network.wifi.connected"] =
                app.storage.NetworkState.isWifiConnected(context).toString()
            info["common.network.ethernet.connected"] =
                app.storage.NetworkState.isEthernetConnected(context).toString()
        }

        info["common.network.airplane_mode"] =
            app.storage.NetworkState.isAirplaneModeOn(context).toString()
        info["common.network.roaming"] = app.storage.NetworkState.isRoaming(context).toString()

        // APN of the mobile network, only when the network state may be read
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_NETWORK_STATE
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            var apnName = ""
            val cm =
                context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager?
            if (cm != null) {
                // A missing ConnectivityManager or a missing mobile NetworkInfo gives an empty
                // APN. So whenever the permission is granted, the key is present, even if empty.
                apnName = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE)?.extraInfo ?: ""
            }
            info["common.network.apn"] = apnName
        }

        return info
    }

    /**
     * Collect device ids.
     *
     * @return [Map] with device ids.
     */
    private fun collectDeviceIds(): Map<out String, String?> {
        val context = dalreraApplicationSettings.context

        val ids: MutableMap<String, String?> = HashMap<String, String?>()

        var deviceId = DeviceIdProvider.getDeviceId(context)
        // A null id is replaced, so the report always carries a value under sun.device.id.
        if (deviceId == null) {
            deviceId = "generic_error_device_id"
        }

        ids["sun.device.id"] = deviceId
        ids["sun.device.name"] = DeviceIdProvider.deviceName()
        ids["sun.device.version"] = DeviceIdProvider.deviceVersion()
        // The map allows null values, so this entry and the other lookups are stored as returned.
        ids["sun.sim.code"] = app.storage.NetworkState.getSimCode(context)
        return ids
    }
}
