/*
 * Calls the splash repository against a local backend started inside each test, and checks the
 * results and the service call trace the callback receives. use closes the backend before the
 * trace is checked, so the trace holds exactly the calls made while it ran.
 */
package splash

import org.robolectric.RuntimeEnvironment
import app.error.ServiceCallTrace
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.core.sfr.ws.model.SplashPictureWsModel
import com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel
import core.sfr.CoreSfrCallback
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.LocalBackend
import java.io.File
import java.util.Locale

/** The CDN files the splash sync reads: settings, pictures of the served version, the applications list. */
@RunWith(RobolectricTestRunner::class)
class SplashRepositoryTest {

    /**
     * Each service call's name and result, in call order, failures included.
     */
    private val traced = mutableListOf<Pair<String, DataResult<*>>>()
    private val callback = object : CoreSfrCallback {
        override fun getServiceCallListener() = CoreSfrCallback.ServiceCallListener { trace: ServiceCallTrace, result -> traced += trace.serviceName to result }
    }
    private val repository = SplashRepository(RuntimeEnvironment.getApplication(), callback)
    private val pkg = "com.beltenia.rmcbfmplay"

    @Test
    fun settingsThenEachPictureOfTheServedVersionAreFetched() = runBlocking {
        LocalBackend().start().use {
            val settings = (repository.fetchSplashSettings(pkg) as DataResult.Success<SplashSettingsWsModel>).result
            assertEquals(3, settings.splashVersion)
            assertTrue(settings.isValid())

            // Version 3 matches the settings' splashVersion, so the backend serves the picture.
            val picture = repository.fetchPicture(pkg, settings, SplashPictureWsModel(3, 1, "fr", "portrait"))
            assertArrayEquals(File("stubs/server/data/sync/splash/portrait_splash2.png").readBytes(),
                (picture as DataResult.Success<ByteArray>).result)

            // A picture of another splash version is no longer on the CDN.
            val old = repository.fetchPicture(pkg, settings, SplashPictureWsModel(2, 0, "fr", "portrait"))
            assertEquals(404, ((old as DataResult.Failure).error as DataError.HttpError).responseCode)
        }
        // The failed fetch of the old picture is traced too, hence two picture entries.
        assertEquals(listOf("cdn_splash_settings", "cdn_splash_picture", "cdn_splash_picture"), traced.map { it.first })
    }

    @Test
    fun applicationsListIsReadInTheDeviceLanguage() = runBlocking {
        val deviceLocale = Locale.getDefault()
        // The list file is chosen by the default locale, so English gives the English list.
        Locale.setDefault(Locale.ENGLISH)
        // finally restores the device locale even when the fetch or the backend start throws, so
        // later tests see the original locale.
        val apps = try { LocalBackend().start().use { repository.fetchList(pkg) } } finally { Locale.setDefault(deviceLocale) }
        assertEquals(listOf("News"), (apps as DataResult.Success).result.map { it.appName })
    }
}
