/*
 * Resolves one device identifier and caches it both in memory and in the "services.common" store.
 * getDeviceId runs the synchronized loadIds while the cached id is null. loadIds gathers the
 * stored id, the Android ID, the installation id and the serial, then picks the first usable one.
 * The Android ID is reconciled with the stored "Device.AID". A mismatch wipes the ids and records
 * the old stored value under "spoofed", which readSpoofedId returns once and deletes.
 */
package app.storage

import android.content.Context
import android.os.Build
import android.provider.Settings
import app.service2.ResourceFlags
import app.service2.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

object DeviceIdProvider {

    /** The device's model, as reports name it. */
    @JvmStatic
    fun deviceName(): String = android.os.Build.MODEL

    /** The system version the device runs. */
    @JvmStatic
    fun deviceVersion(): String = android.os.Build.VERSION.RELEASE
    /**
     * In-memory cache of the resolved ids.
     */
    private val cache: DeviceIdState = DeviceIdState()

    fun getDeviceIdOrNull(context: Context): String? {
        val value = getDeviceId(context)
        // Empty ids are reported as null here, so callers get one absent value.
        return if (value.isNullOrEmpty()) null else value
    }

    @JvmStatic
    fun getDeviceId(context: Context): String? {
        // After loadIds the id is never null, because a fallback string is always assigned. The
        // load therefore reruns only after clearIds.
        if (cache.deviceId == null) {
            loadIds(context)
        }
        return cache.deviceId
    }

    fun getAndroidId(context: Context): String? {
        if (cache.androidId == null) {
            // Settings.Secure.getString can return null, which resolveStoredValue then treats as
            // "use the stored value".
            cache.androidId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
            )
            // Any id listed in BLOCKED_ANDROID_IDS is handled as if the system had returned none.
            if (BLOCKED_ANDROID_IDS.contains(cache.androidId)) {
                cache.androidId = null
            }

            cache.androidId = resolveStoredValue(context, "Device.AID", cache.androidId)
        }

        return cache.androidId
    }

    /**
     * Returns the stored value when no value is given; otherwise stores the given value,
     * keeping a differing stored one under the spoof flag.
     */
    private fun resolveStoredValue(context: Context, stKey: String, value: String?): String? {
        // Example: stored "a", given "b": clearIds runs, "a" is saved under "spoofed", "b" is
        // stored and returned. Stored null, given "b": "b" is stored with no flag. Given null: the
        // stored value is returned unchanged.
        var value = value
        val stValue = ServiceLocator.getService(context).getString("services.common", stKey, null)
        if (value != null) {
            if (stValue != value) {
                if (stValue != null) {
                    clearIds(context)
                    ServiceLocator.getService(context)
                        .setString("services.common", "spoofed", stValue)
                }
                ServiceLocator.getService(context).setString("services.common", stKey, value)
            }
        } else {
            value = stValue
        }
        return value
    }

    val model: String
        get() = Build.MODEL

    val display: String
        get() = Build.DISPLAY

    /**
     * The lock is the DeviceIdProvider object, but getDeviceId checks the cache before taking it.
     * Two callers can therefore both enter, one after the other.
     */
    @Synchronized
    private fun loadIds(context: Context): DeviceIdState {
        cache.deviceId = if (cache.deviceId != null) cache.deviceId else ServiceLocator.getService(
            context
        ).getString("services.common", "Device.ID", null)
        // getAndroidId may call clearIds, which nulls the deviceId read just above and removes
        // "Device.ID". A changed Android ID therefore forces a fresh choice below.
        cache.androidId = if (cache.androidId != null) cache.androidId else getAndroidId(context)
        cache.alternateId =
            if (cache.alternateId != null) cache.alternateId else InstallationId.getInstallationId(
                context
            )
        cache.serial = if (cache.serial != null) cache.serial else readSerial(context)

        // A stored id made only of whitespace counts as missing and is replaced.
        if ((cache.deviceId == null || cache.deviceId!!.trim { it <= ' ' }.isEmpty())) {
            if (cache.serial != null) {
                cache.deviceId = cache.serial
            } else if (cache.androidId != null && !cache.androidId!!.trim { it <= ' ' }
                    .isEmpty()) {
                cache.deviceId = cache.androidId
            } else if (cache.alternateId != null && !cache.alternateId!!.trim { it <= ' ' }
                    .isEmpty()) {
                cache.deviceId = cache.alternateId
            } else {
                // The fixed fallback is also persisted, so later loads reuse it instead of
                // retrying the other sources.
                cache.deviceId = "generic_error_device_id"
            }
            // The store is written only when a new id was chosen here. A stored id that was read
            // back is not rewritten.
            ServiceLocator.getService(context)
                .setString("services.common", "Device.ID", cache.deviceId)
        }

        return cache
    }

    fun clearIds(context: Context) {
        // The serial is not reset, so it stays cached across clears.
        cache.deviceId = null
        cache.androidId = null
        cache.alternateId = null
        ServiceLocator.getService(context).remove(
            "services.common",
            "Device.ID",
            "Device.AID"
        )
    }

    /**
     * Reads and removes the id stored under the spoof flag.
     */
    suspend fun readSpoofedId(context: Context): String? {
        // The read and the remove are separate store calls on the IO dispatcher. A flag written
        // between them would be deleted without being returned.
        return withContext(Dispatchers.IO) {
            var stalled_id: String? = null
            stalled_id = ServiceLocator.getService(context).getString(
                "services.common",
                "spoofed",
                null
            )
            if (stalled_id != null) {
                ServiceLocator.getService(context)
                    .remove("services.common", "spoofed")
            }
            stalled_id
        }
    }

    /**
     * Internal state holder for cached values
     */
    class DeviceIdState {
        var deviceId: String? = null
        var androidId: String? = null
        var alternateId: String? = null
        var serial: String? = null
    }

    /**
     * Read serial number based on OS.
     */
    private fun readSerial(context: Context): String? {
        var serial: String? = null
        // The serial is read only when the SERIAL_ENABLED resource flag is true; otherwise this
        // returns null.
        if (context.getResources().getBoolean(ResourceFlags.SERIAL_ENABLED)) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                serial = android.os.Build.SERIAL
            } else {
                // From Android O onward getSerial needs a permission. A SecurityException leaves
                // the serial null, so the id falls through to the next source.
                try {
                    serial = android.os.Build.getSerial()
                } catch (ex: SecurityException) {
                    //nop
                }
            }
        }

        // Null, empty and any casing of "unknown" all normalize to null, so loadIds skips the
        // serial.
        return if (serial == null || serial.isEmpty() || serial.lowercase(Locale.ROOT) == "unknown") null else serial
    }

    private val BLOCKED_ANDROID_IDS: Array<String> = arrayOf("9774d56d682e549c")
}
