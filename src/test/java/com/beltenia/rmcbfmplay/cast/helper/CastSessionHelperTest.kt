/*
 * Tests two builders of CastSessionHelper against a bare activity. consentType() stores a visitor
 * mode through ServiceLocator under the store and key the helper reads. It then builds the eStat
 * data for a fixed content and returns its consent type. buildMediaMetadata is called with up to
 * three picture URLs in order.
 */
package com.beltenia.rmcbfmplay.cast.helper

import androidx.activity.ComponentActivity
import app.catalog.ContentDetails
import app.catalog.Universe
import app.service2.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The eStat part of a cast's custom data follows the visitor's consent; the pictures sent follow their order. */
@RunWith(RobolectricTestRunner::class)
class CastSessionHelperTest {

    /**
     * The activity is fully set up because both ServiceLocator and the helper take it as their
     * context.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val content = ContentDetails(id = "c1", universe = Universe.PROVIDER, title = "Le match", duration = 5400, tags = listOf("sport"))

    private fun consentType(mode: String?): String? {
        ServiceLocator.getService(activity).putString("data", "estat_visitor_mode", mode)
        return CastSessionHelper.buildGenreEstat(activity, content)?.confStreamingAnalytics?.consentType
    }

    @Test
    fun aVisitorWhoOptedOutIsNotMeasuredOnTheReceiver() {
        // OPTOUT returns no eStat data at all, so the consent type read through the safe calls is
        // null.
        assertNull(consentType("OPTOUT"))
        assertEquals("optin", consentType("OPTIN"))
        assertEquals("exempted", consentType("EXEMPTED"))
        // A mode the helper does not recognise falls back to exempted.
        assertEquals("exempted", consentType("unknown"))
    }

    @Test
    fun measuredCastCarriesTheContentsLevelsAndLength() {
        ServiceLocator.getService(activity).putString("data", "estat_visitor_mode", "OPTIN")
        val analytics = CastSessionHelper.buildGenreEstat(activity, content)!!.confStreamingAnalytics
        // For this content, level 2 is Replay, level 3 is its single tag and level 5 is its title.
        assertEquals("App Android Cast", analytics.levels.level_1)
        assertEquals("Replay", analytics.levels.level_2)
        assertEquals("sport", analytics.levels.level_3)
        assertEquals("Le match", analytics.levels.level_5)
        // The duration 5400 is carried as text.
        assertEquals("5400", analytics.streaming.streamDuration)
    }

    @Test
    fun aMissingPictureDropsTheOnesAfterIt() {
        // Pictures are taken in order up to the first null: two here, and none when the first is
        // null. An empty string does not stop the list.
        assertEquals(2, CastSessionHelper.buildMediaMetadata("t", null, "https://i/1", "https://i/2", null).images.size)
        assertEquals(0, CastSessionHelper.buildMediaMetadata("t", null, null, "https://i/2", "https://i/3").images.size)
        assertEquals(2, CastSessionHelper.buildMediaMetadata("t", null, "", "https://i/2", "https://i/3").images.size)
    }
}
