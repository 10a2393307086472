/*
 * Exercises the settings store that ServiceLocator.getService returns: typed writes and reads
 * under a category, the defaults given for absent keys, and what clearCommitted drops with and
 * without its flag. It also covers values bound to the device id, which read back only while the
 * stored owner id matches, and the analytics payload when nothing is stored. Each test takes the
 * store from the locator again.
 */
package app.storage

import app.error.fetchAnalyticsPayload
import app.service2.ServiceLocator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's settings store as ServiceLocator hands it out, and the device id kept in it. */
@RunWith(RobolectricTestRunner::class)
class PreferenceStoreTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun storedValuesReadBackAndMissingKeysGiveTheDefault() {
        val store = ServiceLocator.getService(context)
        store.putString("data", "nielsen_consent_type", "OPT_IN")
        store.putBoolean("data", "flag", true)
        // Written with the persistent setter so that the two clears below can tell it apart from
        // the plain values.
        store.putPersistentLong("data", "since", 42L)

        assertEquals("OPT_IN", store.getString("data", "nielsen_consent_type", null))
        assertEquals(true, store.getBoolean("data", "flag", false))
        assertEquals("fallback", store.getString("data", "absent", "fallback"))
        assertEquals(7, store.getInt("data", "absent", 7))

        // Clearing a category drops its local values and keeps the persistent ones unless asked.
        store.clearCommitted("data", false)
        assertNull(store.getString("data", "nielsen_consent_type", null))
        assertEquals(42L, store.getPersistentLong("data", "since", 0L))
        store.clearCommitted("data", true)
        assertEquals(0L, store.getPersistentLong("data", "since", 0L))
    }

    @Test
    fun aValueTiedToTheDeviceReadsBackOnlyOnThatDevice() {
        val store = ServiceLocator.getService(context)
        // The device id must stay the same across calls, because values written with it are
        // checked against it on read.
        val deviceId = DeviceIdProvider.getDeviceId(context)!!
        assertEquals(deviceId, DeviceIdProvider.getDeviceId(context))

        store.putStringWithDeviceId("account", "token", "abc")
        assertEquals("abc", store.getStringIfDeviceMatches("account", "token", "none"))

        // Overwriting token_dId, the persistent key where the owning device id for "token" is
        // kept, makes the read see another device and return the default.
        store.putPersistentString("account", "token_dId", "another-device")
        assertEquals("none", store.getStringIfDeviceMatches("account", "token", "none"))
    }

    @Test
    fun analyticsPayloadIsEmptyWhenNothingIsStored() {
        // runBlocking waits on the suspending fetch; with nothing stored, the result is an empty
        // string rather than null.
        assertEquals("", runBlocking { fetchAnalyticsPayload(context) })
    }
}
