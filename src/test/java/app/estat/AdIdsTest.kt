/*
 * Checks the audience ids and ad ids that the container's services load from the BackendRule
 * backend. Loading runs in the background, so each test first waits until a known loaded id
 * appears, then checks per-channel lookups and their defaults.
 */
package app.estat

import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.BackendRule
import testing.waitFor

/** The eStat and FreeWheel ids the players' audience and ad requests read, as the container hands them out. */
@RunWith(RobolectricTestRunner::class)
class AdIdsTest {

    @get:Rule val backend = BackendRule()
    private val app get() = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication

    @Test
    fun estatIdsFetchedFromTheCdnReplaceTheBuiltInTables() {
        val ids = app.appComponent.estatIdsDataService
        // waitFor returns whether the condition came true; the loaded serial id for NEUF_BFMTV
        // shows that the loaded tables are in use.
        assertTrue("the CDN eStat ids", waitFor { ids.getSerialId("NEUF_BFMTV") == "serial_live_bfmtv" })

        assertEquals("1197", ids.getMediaChannelId("NEUF_BFMTV"))
        assertEquals("20002", ids.getVideoChannelId("NEUF_BFMTV"))
        // Once ids are loaded, a channel missing from a map has no id (the built-in "726" is no longer used)
        assertEquals("", ids.getMediaChannelId("NEUF_NUM23"))
        // ... and serial ids fall back to the loaded default
        assertEquals("serial_live_default", ids.getSerialId("NEUF_NUM23"))
        // Store ids are looked up with the Store:: prefix, and an unlisted store falls back to the
        // loaded VOD default.
        assertEquals("serial_vod_bfmtv", ids.getStoreSerialId("Store::NEUF_BFMTV"))
        assertEquals("serial_vod_default", ids.getStoreSerialId("Store::NEUF_RMCDEC"))
    }

    @Test
    fun freeWheelIdsFetchedFromTheCdnNameTheSiteSectionsAndAssets() {
        val ids = app.appComponent.adManager
        assertTrue("the CDN FreeWheel ids", waitFor { ids.getDefaultAssetId() == "default_live_asset" })

        // The boolean chooses between a channel's live and fast site sections; a channel with no
        // entries, asked with null, gets the default site section.
        assertEquals("BFMTV_all-inapp_phone_android-OTT-BRR-Live", ids.getStreamId("NEUF_BFMTV", false))
        assertEquals("BFMTV_all-inapp_phone_android-OTT-BRR-Fast", ids.getStreamId("NEUF_BFMTV", true))
        assertEquals("default_live_site_section", ids.getStreamId("NEUF_NUM23", null))
        assertEquals("BFMTV_all-inapp_phone_android-OTT-BRR-VOD", ids.getVodSiteSectionId("Store::NEUF_BFMTV"))
        assertEquals("bfmtv_live_asset", ids.getLiveVideoAssetId("NEUF_BFMTV"))
    }
}
