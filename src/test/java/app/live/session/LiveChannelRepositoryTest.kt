/*
 * Runs LiveChannelRepository against the test backend, with every service URL pointing at it and a
 * TestAccount whose token picks the account the backend answers for. Tests sync the channel plan,
 * read it back from the live database, check the thematics LiveData built from it, and ask for
 * restart streams. Nothing is requested without a token or with a restart start in the future.
 */
package app.live.session

import app.channel.ChannelThematic
import app.live.AuthService
import app.live.TestAccount
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.BackendRule
import testing.waitFor

/** The channel refresh from the service plan into the live database, and its rules. */
@RunWith(RobolectricTestRunner::class)
class LiveChannelRepositoryTest {

    @get:Rule val backend = BackendRule()

    private fun repository(token: String?) = LiveChannelRepository(
        RuntimeEnvironment.getApplication(),
        LiveDataServiceConfig("demoplay", "android", backend.baseUrl, backend.baseUrl, backend.baseUrl, "test-agent",
            deviceId = "phone", deviceName = "Phone"),
        TestAccount(token)
    )

    @Test
    fun refreshStoresThePlanWithoutAdultChannels() = runBlocking {
        val channels = repository("token-duo")
        assertTrue(channels.syncChannels(true) is DataResult.Success)
        // false reads every stored channel, and the adult ones are already absent after the sync.
        val all = channels.loadChannels(false)
        assertEquals(listOf("Canal Info", "Canal Sport", "Canal Docs"), all.map { it.title })
        assertEquals("tv-info", all[0].serviceId)
        // only the channels of the account's offers (and the free ones) can be watched
        assertEquals(listOf("Canal Info", "Canal Docs"), channels.loadChannels(true).map { it.title })
    }

    @Test
    fun thematicsStartWithAllThenTheChannelsCategories() {
        val channels = repository("token-solo")
        runBlocking { channels.syncChannels(true) }
        var thematics: List<ChannelThematic>? = null
        // observeForever lets the LiveData deliver without a lifecycle owner, and waitFor then
        // polls until the list arrives.
        channels.getThematicsLiveData().observeForever { thematics = it }
        waitFor { !thematics.isNullOrEmpty() }
        // The order follows TestAccount's sort keys: Toutes gets 0 and the others get 1 plus their
        // name, so they come alphabetically after it.
        assertEquals(listOf("Toutes", "Documentaires", "Info", "Sport"), thematics!!.map { it.name })
        assertEquals(listOf("0", "1", "2", "3"), thematics!!.map { it.id })
    }

    @Test
    fun aPlanWithoutTokenIsNotAskedFor() = runBlocking {
        assertTrue(repository(null).syncChannels(true) is DataResult.Failure)
        assertTrue(backend.received.none { it.contains("service-list") })
    }

    @Test
    fun restartNeedsAStartInThePastAndRightsOnTheChannel() = runBlocking {
        val channels = repository("token-duo")
        val now = System.currentTimeMillis()
        // A start one minute ahead fails before any request is sent.
        assertTrue(channels.restartStreams("so-info", now + 60_000, null) is DataResult.Failure)
        assertTrue(backend.received.isEmpty())

        val restart = channels.restartStreams("so-info", now - 600_000, null) as DataResult.Success
        assertEquals(now - 600_000, restart.result.startTs)
        // The service id of so-info and the requested start both appear in the stream path.
        assertTrue(restart.result.streams.single().url.endsWith("restart/svc-info/${now - 600_000}.mpd"))

        // so-sport is outside the token-duo account's rights, so the same past start fails.
        assertTrue(channels.restartStreams("so-sport", now - 600_000, null) is DataResult.Failure)
    }
}
