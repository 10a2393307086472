/*
 * Read-only device identity strings plus two HTTP client factories, one of which also takes a
 * timeout.
 */
package device

import okhttp3.OkHttpClient

/** What the services container reads about this device, and the HTTP clients it hands out. */
interface DeviceInfo {
    fun installationId(): String
    fun deviceId(): String
    fun deviceModel(): String
    fun deviceManufacturer(): String
    fun deviceName(): String
    fun osVersion(): String
    fun httpClient(authenticated: Boolean): OkHttpClient
    /**
     * Same as the overload above, with a timeout value chosen by the caller.
     */
    fun httpClient(authenticated: Boolean, timeout: Long): OkHttpClient
}
