/*
 * Answers DeviceInfo from Build, Settings.Secure and a private preferences file, and hands out one
 * OkHttp client, built lazily with the shared 30-second timeouts.
 */
package platform

import android.content.Context
import android.os.Build
import android.provider.Settings
import device.DeviceInfo
import network.HttpClientConfigurator
import okhttp3.OkHttpClient
import java.util.UUID
import java.util.concurrent.TimeUnit

/** Device facts from the platform; the installation id is made once and kept in preferences. */
class PlatformDeviceInfo(private val context: Context) : DeviceInfo {

    private val client: OkHttpClient by lazy { HttpClientConfigurator.configure(OkHttpClient.Builder()).build() }

    override fun installationId(): String {
        val prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE)
        // The first call generates a random UUID and saves it asynchronously through apply();
        // later calls read the saved value back.
        return prefs.getString("installation_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("installation_id", it).apply() }
    }

    /**
     * Uses the installation id when ANDROID_ID is null.
     */
    override fun deviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: installationId()

    override fun deviceModel(): String = Build.MODEL ?: ""

    override fun deviceManufacturer(): String = Build.MANUFACTURER ?: ""

    override fun deviceName(): String = Build.DEVICE ?: ""

    override fun osVersion(): String = Build.VERSION.RELEASE ?: ""

    override fun httpClient(authenticated: Boolean): OkHttpClient = client

    /**
     * Builds a client from the shared one with an overall call limit in milliseconds; for example,
     * 5000 caps each call at five seconds.
     */
    override fun httpClient(authenticated: Boolean, timeout: Long): OkHttpClient =
        client.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build()
}
