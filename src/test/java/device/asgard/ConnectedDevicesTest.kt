/*
 * Builds AsgardDeviceDataRepository against the backend stub, whose URL comes from the backend.url
 * system property. A Host callback supplies the token and a plain OkHttpClient. In the first test,
 * two repositories share the server: one lists the devices, and the other removes a device first,
 * so the first one's delete is refused. The second test passes a blank token and checks that the
 * failure comes before any request. The backend starts with each test instance and closes after
 * the test.
 */
package device.asgard

import app.device2.ApiError
import app.device2.DeviceSyncState
import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import device.DeviceDataCallback
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.LocalBackend
import testing.waitFor

/** Error paths of the connected devices: a dissociation the server refuses, and none asked without a token. */
@RunWith(RobolectricTestRunner::class)
class ConnectedDevicesTest {

    private val backend = LocalBackend().start()

    /**
     * Always says authentication is expected, whatever token it holds, null or blank included.
     */
    private class Host(private val token: String?) : DeviceDataCallback {
        override val analyticsHelper = object : ReportCallback {}
        override fun getToken() = token
        override fun isAuthenticationExpected() = true
        override fun createOkHttpClient(authenticated: Boolean) = OkHttpClient()
    }

    private fun service(token: String?) = AsgardDeviceDataRepository(
        AsgardDeviceDataServiceConfig(System.getProperty("backend.url")!!, "test-agent"), Host(token))

    @After
    fun stop() = backend.close()

    @Test
    fun aDissociationTheServerRefusesFlagsTheDevice() {
        val service = service("token-demo")
        val devices = service.observeDevices()
        // waitFor polls until the observed list has loaded.
        assertTrue(waitFor { devices.value is DataResult.Success })
        // The assertions below read deleteStatus on items from this earlier list, so the failed
        // delete must show through them.
        val listed = (devices.value as DataResult.Success).result
        runBlocking { service("token-demo").deleteDevice("dev-tv-3") } // dissociated meanwhile from elsewhere

        // The server's refusal comes back as a WsError carrying DEVICE_NOT_FOUND.
        val result = runBlocking { service.deleteDevice("dev-tv-3") } as DataResult.Failure

        assertEquals("DEVICE_NOT_FOUND", ((result.error as DataError.WsError<*>).wsError as ApiError).toErrorValue())
        assertEquals(DeviceSyncState.ERROR, listed.single { it.deviceId == "dev-tv-3" }.deleteStatus)
        // A device never touched keeps a null delete status.
        assertEquals(null, listed.single { it.deviceId == "dev-android-1" }.deleteStatus)
    }

    @Test
    fun withoutATokenNothingIsAskedOfTheServer() {
        // A token of a single space counts as empty. The failure is an AppError, raised without
        // asking the server.
        val result = runBlocking { service(" ").deleteDevice("dev-tv-3") } as DataResult.Failure

        assertEquals("abort_empty_token", ((result.error as DataError.AppError<*>).appError as ApiError).toErrorValue())
        // No request line received by the stub mentions the device service's domain.
        assertTrue(backend.received.none { it.contains("asgard-domain") })
    }
}
