package app.device

import android.content.Context
import android.os.Build
import android.provider.Settings
import app.storage.DeviceIdProvider
import org.slf4j.LoggerFactory
import java.text.Normalizer

/**
 * Utility for device name and identifier resolution.
 */
object DeviceNameProvider {

    private val logger = LoggerFactory.getLogger(DeviceNameProvider::class.java)

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Strips diacritics and non-ASCII characters from [string], replacing hyphens with spaces first.
     */
    private fun stripNonAscii(string: String): String {
        // Hyphens become spaces before normalisation; NFD then splits accented letters so the
        // regex drops only the marks, e.g. "é" becomes "e".
        val noHyphen = string.replace('-', ' ')
        val normalized = Normalizer.normalize(noHyphen, Normalizer.Form.NFD)
        return Regex("[^\\p{ASCII}]").replace(normalized, "")
    }

    private fun removeNewlines(string: String): String {
        return string.replace("\n", "")
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Returns the device's Bluetooth name, or the model name as fallback.
     */
    fun getBluetoothName(context: Context): String {
        return try {
            val searchableName = try {
                // Reading the setting may throw on some devices; that case is treated the same as
                // an unset name.
                Settings.Secure.getString(context.contentResolver, "bluetooth_name")
            } catch (ignored: Exception) {
                ""
            }
            // A null or empty Bluetooth name falls back to manufacturer and model.
            if (searchableName.isNullOrEmpty()) {
                getDeviceModelName()
            } else {
                removeNewlines(stripNonAscii(searchableName))
            }
        } catch (ignored: Exception) {
            "undef"
        }
    }

    /**
     * Returns the device identifier, or `"12345678"` when none is available.
     */
    fun getDeviceIdentifier(context: Context): String =
        DeviceIdProvider.getDeviceId(context) ?: "12345678"

    /** Returns the manufacturer + model string, with non-ASCII stripped. */
    fun getDeviceModelName(): String {
        return try {
            val model = Build.MANUFACTURER + " " + Build.MODEL
            removeNewlines(stripNonAscii(model))
        } catch (ignored: Exception) {
            "undef"
        }
    }
}
