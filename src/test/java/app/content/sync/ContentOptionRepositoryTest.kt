/*
 * Checks the content options that the container's subscription repository loads for a content from
 * the BackendRule backend. A load while signed out fails. Once an account is linked through the
 * remote repository, a replay content yields a ContentOption on its channel with a playable offer,
 * and an SVOD film yields a ContentOptionProduct. The second test builds a replay option by hand
 * to show that PlayableCatalog drops options whose channel has no access.
 */
package app.content.sync

import android.os.Looper
import app.catalog.Universe
import app.catalog.Gen8Stream
import app.catalog.option.ContentOptionProduct
import app.channel2.ChannelDto
import app.replay.ContentOptionReplayOffer
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
    /**
     * A getter, so each use reads the component of the application belonging to the current test.
     */
    private val container get() = (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent

    private fun options(id: String) = runBlocking { container.subscriptionRepository().loadContentOptions(id, Universe.PROVIDER) }

    @Test
    fun theOptionsNeedAnAccountAndPlayOnTheReplayChannelOrTheSvodStore() {
        assertTrue(options("doc-bateaux") is DataResult.Failure)

        // Linking the account makes later loads succeed, and idling the main looper lets
        // main-thread work started by the link finish before the next load.
        runBlocking { container.remoteRepository.linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") }
        shadowOf(Looper.getMainLooper()).idle()
        val replay = (options("doc-bateaux") as DataResult.Success<PlayableCatalog>).result.options.single() as app.replay.ContentOption
        assertEquals("epg-docs", replay.channelId)
        assertNotNull(replay.findPlayableOffer())
        val svod = (options("film-poursuite") as DataResult.Success<PlayableCatalog>).result.options.single()
        assertTrue(svod is ContentOptionProduct)
    }

    @Test
    fun aReplayOnAChannelWithoutAccessIsNotOfferedForPlay() {
        // The access flag, the fourth ChannelDto argument, is the only value that differs between
        // the two catalogues built below.
        fun replayOn(access: Boolean) = app.replay.ContentOption("doc-bateaux", null, "Bateaux", null,
            ChannelDto("docs", "Docs", "", access, "epg-docs", "docs", true, true), null,
            listOf(ContentOptionReplayOffer("o", "VF", 0L, Long.MAX_VALUE, "", "HD", false, listOf(Gen8Stream("CLEAR", "mp4", "media/doc-bateaux.wav")))), null)
        // With access the option is one playable item; without access the catalogue has no items
        // at all.
        assertEquals(1, PlayableCatalog(listOf(replayOn(true))).items.size)
        assertTrue(PlayableCatalog(listOf(replayOn(false))).items.isEmpty())
    }
}
