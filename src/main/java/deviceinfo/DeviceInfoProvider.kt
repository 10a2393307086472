/*
 * Assembles Device telemetry from identity, hardware, OS build, storage and the install data of
 * two vendor service packages. buildDevice calls createDeviceWithName, which calls
 * createDeviceIdentity, so the identity rules below apply to every full build. The callback
 * supplies user identity, software version and model name overrides, and the repository injector
 * supplies the advertising id. No mutable state is kept between calls; each field is read afresh.
 */
package deviceinfo

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import app.storage.DeviceIdProvider
import app.strings.DateUtil
import app.xms.AppVersionInfo
import com.dalrera.android.services.core.internal.data.Device
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import java.net.NetworkInterface
import logging.LoggerFactory
import services.core.setup.DalreraServicesCoreCallback
import services.core.setup.DalreraServices
import services.core.setup.SetupConfig

/**
 * Builds the [Device] telemetry object with hardware, OS and storage information.
 * Some fields depend on the current [DalreraServices.UserIdentity].
 */
internal class DeviceInfoProvider(
    private val context: Context,
    private val repositoryInjector: ServicesRepositoryInjector,
    private val callback: DalreraServicesCoreCallback
) {

    companion object {
        private val logger = LoggerFactory.getLogger(DeviceInfoProvider::class.java)

        /**
         * Returns the device id, or "generic_error_device_id" when it is missing or empty.
         */
        private fun getDeviceId(context: Context): String {
            // An empty id is treated the same as a missing one.
            val id = DeviceIdProvider.getDeviceId(context)?.takeIf { it.isNotEmpty() }
            if (id != null) return id
            return "generic_error_device_id"
        }

        private fun getMacAddress(): String? {
            return try {
                // Formats the eth0 hardware address as colon-separated two-digit uppercase hex,
                // e.g. byte -1 masks to 255 and gives "FF", and byte 10 gives "A" padded to "0A".
                // A missing interface or address throws and is caught, giving null, and an empty
                // address also gives null.
                NetworkInterface.getByName("eth0").hardwareAddress.joinToString(prefix = "", postfix = "", separator = ":") {
                    Integer.toHexString(it.toInt() and 0xFF).uppercase().let { hex ->
                        if (hex.length < 2) "0$hex" else hex
                    }
                }.takeIf { it.isNotEmpty() }
            } catch (_: Exception) {
                null
            }
        }

        private fun getRamInMb(context: Context): Long {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            return if (activityManager != null) {
                val mi = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(mi)
                // Uses decimal megabytes, e.g. 4,000,000,000 bytes of total memory gives 4000.
                mi.totalMem / 1_000_000L
            } else {
                0L
            }
        }

        private fun getFreeSpaceInMb(statFs: StatFs): Long {
            // Block size times available blocks, e.g. 4096 × 250,000 = 1,024,000,000 bytes,
            // reported as 1024.
            val bytesAvailable = statFs.blockSizeLong * statFs.availableBlocksLong
            return bytesAvailable / 1_000_000L
        }

        private fun getTotalSpaceInMb(statFs: StatFs): Long {
            val bytesAvailable = statFs.blockSizeLong * statFs.blockCountLong
            return bytesAvailable / 1_000_000L
        }
    }

    /**
     * Gathers device data. Install dates of the mobile services are only added when the user is identified;
     * for a registration of a user who isn't identified, the device id and MAC address are left out.
     */
    fun buildDevice(isRegistration: Boolean): Device {
        val device = createDeviceWithName(isRegistration)
        device.device = Build.DEVICE
        // Callback values take precedence over Build fields here and for the model name.
        device.version = callback.softwareVersion() ?: Build.DISPLAY
        // Boot time is wall-clock now minus time since boot, e.g. now 1,000,000 ms with 400,000 ms
        // elapsed gives 600,000 ms.
        device.lastReboot = DateUtil.formatCompactUtc(System.currentTimeMillis() - SystemClock.elapsedRealtime())
        device.ramInMb = getRamInMb(context)
        device.playServicesVersion = AppVersionInfo.getVersionName(context, "com.google.android.gms")
        device.hmsVersion = AppVersionInfo.getVersionName(context, "com.huawei.hwid")

        // Install dates are filled only for identified users; otherwise they stay at the Device
        // defaults, and a package without an install time also leaves its date null.
        when (callback.userIdentity()) {
            DalreraServices.UserIdentity.IDENTIFIED -> {
                device.playServicesInstallDate =
                    AppVersionInfo.getFirstInstallTime(context, "com.google.android.gms")?.let { date ->
                        DateUtil.formatCompactUtc(date)
                    }
                device.hmsInstallDate =
                    AppVersionInfo.getFirstInstallTime(context, "com.huawei.hwid")?.let { date ->
                        DateUtil.formatCompactUtc(date)
                    }
            }
            else -> {
            }
        }

        device.adId = repositoryInjector.notificationRepository.getGoogleAdId()

        @Suppress("DEPRECATION")
        try {
            // If StatFs rejects the data directory path, both storage fields stay unset and the
            // rest of the device is still returned.
            val statFs = StatFs(Environment.getDataDirectory().getAbsolutePath())
            device.totalSpaceInMb = getTotalSpaceInMb(statFs)
            device.freeSpaceInMb = getFreeSpaceInMb(statFs)
        } catch (e: IllegalArgumentException) {
        }

        return device
    }

    fun createDeviceIdentity(isRegistration: Boolean): Device {
        val device = Device()
        // Id and MAC are skipped only for a registration by a user who is not identified; any
        // non-registration call always gets the id. The MAC is read only when the TV resource flag
        // is set.
        if (!(isRegistration && callback.userIdentity() != DalreraServices.UserIdentity.IDENTIFIED)) {
            device.id = getDeviceId(context)
            if (context.resources.getBoolean(SetupConfig.IS_TV)) {
                device.macAddress = getMacAddress()
            }
        }
        return device
    }

    fun createDeviceWithName(isRegistration: Boolean): Device {
        val device = createDeviceIdentity(isRegistration)
        device.name = callback.modelName() ?: Build.MODEL
        device.manufacturer = Build.MANUFACTURER
        return device
    }
}
