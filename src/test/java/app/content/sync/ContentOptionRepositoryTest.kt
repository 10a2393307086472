package app.content.sync

import android.os.Looper
import app.catalog.Universe
import app.catalog.option.ContentOptionProduct
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playable.PlayableCatalog
import testing.BackendRule

/** A content's options as the container hands them out (subscriptionRepository()): none while signed out, then replay on its channel or SVOD. */
@RunWith(RobolectricTestRunner::class)
class ContentOptionRepositoryTest {

    @get:Rule val backend = BackendRule()
    private val container get() = (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent

    private fun options(id: String) = runBlocking { container.subscriptionRepository().loadContentOptions(id, Universe.PROVIDER) }

    @Test
    fun theOptionsNeedAnAccountAndPlayOnTheReplayChannelOrTheSvodStore() {
        assertTrue(options("doc-bateaux") is DataResult.Failure)

        runBlocking { container.remoteRepository.linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") }
        shadowOf(Looper.getMainLooper()).idle()
        val catalog = (options("doc-bateaux") as DataResult.Success<PlayableCatalog>).result
        val replay = catalog.options.single() as app.replay.ContentOption
        assertEquals("epg-docs", replay.channelId)
        assertNotNull(replay.findPlayableOffer())
        assertSame(replay, catalog.items.single().option)
        val svod = (options("film-poursuite") as DataResult.Success<PlayableCatalog>).result.options.single()
        assertTrue(svod is ContentOptionProduct)
    }

    @Test
    fun aReplayOnAChannelTheAccountCannotWatchIsNotOfferedForPlay() {
        // this account has no offer for the replay's channel
        runBlocking { container.remoteRepository.linkNextTvAccount("link", "claire.martin@example.org", "Motdepasse9") }
        shadowOf(Looper.getMainLooper()).idle()
        val catalog = (options("doc-bateaux") as DataResult.Success<PlayableCatalog>).result
        assertNotNull((catalog.options.single() as app.replay.ContentOption).findPlayableOffer())
        assertTrue(catalog.items.isEmpty())
    }
}
