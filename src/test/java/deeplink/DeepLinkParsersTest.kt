/*
 * Checks three parsers that each turn a Uri into a DeepLink or null. WebLinkParser reads the
 * site's pages, UniversalLinkParser reads the short-link host, and AlertLinkParser reads the app's
 * alert scheme, whose paths either wrap a web link or name a screen. Results are compared with
 * DeepLink values by equality, so ids and the Universe must match exactly. Robolectric supplies
 * the real Uri parsing.
 */
package deeplink

import android.net.Uri
import app.catalog.Universe
import app.deeplink.DeepLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkParsersTest {
    /**
     * Prepends the site's base, so each case below gives only the path and query the parser reads.
     */
    private fun web(s: String) = WebLinkParser.parse(Uri.parse("https://www.streamingapp.example$s"))

    @Test
    fun webLinksMapEachPathToItsScreen() {
        assertEquals(DeepLink.HomepageDeepLink, web("/"))
        assertEquals(DeepLink.SafeSpaceDeepLink, web("/espace-confiance"))
        assertEquals(DeepLink.SettingsSelfcareDeepLink, web("/compte"))
        assertEquals(DeepLink.SearchDeepLink("news"), web("/recherche?query=news"))
        // The universe parameter "AGGREGATE" maps to Universe.AGGREGATE.
        assertEquals(DeepLink.FipPlayerDeepLink("c1", Universe.AGGREGATE), web("/video?universe=AGGREGATE&contentId=c1"))
        // An unrecognised universe, "other", gives Universe.PROVIDER rather than no link.
        assertEquals(DeepLink.FipDetailsDeepLink("c2", Universe.PROVIDER), web("/info-programme?universe=other&contentId=c2"))
        // The last path segment is taken as the channel's name.
        assertEquals(DeepLink.DirectTvByNameDeepLink("bfmtv"), web("/direct-tv/bfmtv"))
        assertEquals(DeepLink.ChannelHomepageDeepLink("m1"), web("/chaine?subMenuId=m1"))
        assertEquals(DeepLink.CategoryDeepLink("s1"), web("/categorie?spotId=s1"))
        assertEquals(DeepLink.GuideDeepLink, web("/guide"))
        assertEquals(DeepLink.FipBonusDeepLink("b1"), web("/bonus?contentId=b1"))
        // With themeId the page opens one theme; without it, the page of all themes.
        assertEquals(DeepLink.ThematicDeepLink("t1"), web("/thematiques?themeId=t1"))
        assertEquals(DeepLink.AllThematicsDeepLink, web("/thematiques"))
    }

    @Test
    fun webLinksMissingARequiredParameterOrOnAnotherHostGiveNothing() {
        // A contentId alone is not enough for the player page; the universe is required too.
        assertNull(web("/video?contentId=c1"))
        assertNull(web("/info-programme?universe=aggregate"))
        assertNull(web("/chaine"))
        assertNull(web("/categorie"))
        assertNull(web("/bonus"))
        assertNull(web("/unknown"))
        // A known path on another host gives null, so the host is checked as well as the path.
        assertNull(WebLinkParser.parse(Uri.parse("https://other.example/guide")))
    }

    @Test
    fun universalLinkOpensTheMagicNumber() {
        // The sun_code parameter becomes the number. Without it the link still opens, holding
        // null.
        assertEquals(DeepLink.MagicNumberDeepLink("1234"),
            UniversalLinkParser.parse(Uri.parse("https://u.streamingapp.example/rbp/matv?sun_code=1234")))
        assertEquals(DeepLink.MagicNumberDeepLink(null), UniversalLinkParser.parse(Uri.parse("https://u.streamingapp.example/rbp/matv")))
        assertNull(UniversalLinkParser.parse(Uri.parse("https://u.streamingapp.example/rbp/other")))
        // The same path on the site's main host is not a universal link.
        assertNull(UniversalLinkParser.parse(Uri.parse("https://www.streamingapp.example/rbp/matv")))
    }

    @Test
    fun alertLinksWrapWebLinksOrNameTheirScreen() {
        // Everything after homepage/ is parsed as a web link, so this opens the guide, not the
        // homepage.
        assertEquals(DeepLink.GuideDeepLink,
            AlertLinkParser.parse(Uri.parse("rmcbfmplay://alert/homepage/https://www.streamingapp.example/guide")))
        // The wrapped link may be encoded as a whole; it is decoded before parsing. Lowercase
        // "provider" gives PROVIDER.
        assertEquals(DeepLink.FipDetailsDeepLink("c3", Universe.PROVIDER),
            AlertLinkParser.parse(Uri.parse("rmcbfmplay://alert/fip/" + Uri.encode("https://www.streamingapp.example/info-programme?universe=provider&contentId=c3"))))
        // Everything after direct-tv/, the slash included, forms the EPG id "epg/42".
        assertEquals(DeepLink.DirectTvByEpgIdDeepLink("epg/42"), AlertLinkParser.parse(Uri.parse("rmcbfmplay://alert/direct-tv/epg/42")))
        assertEquals(DeepLink.SettingsAccountMyInfoDeepLink, AlertLinkParser.parse(Uri.parse("rmcbfmplay://alert/settings_account_myinfo")))
        assertEquals(DeepLink.SettingsAccountRecoDeepLink, AlertLinkParser.parse(Uri.parse("rmcbfmplay://alert/settings_account_reco")))
        // homepage/ with nothing wrapped after it gives null.
        assertNull(AlertLinkParser.parse(Uri.parse("rmcbfmplay://alert/homepage/")))
        assertNull(AlertLinkParser.parse(Uri.parse("rmcbfmplay://alert/unknown")))
        // A web link passed to the alert parser gives null, since its scheme is not the alert one.
        assertNull(AlertLinkParser.parse(Uri.parse("https://www.streamingapp.example/guide")))
    }

    @Test
    fun linksWithNoPathGiveNothing() {
        // Neither an alert with no path nor the bare site base maps to a screen.
        assertNull(AlertLinkParser.parse(Uri.parse("rmcbfmplay://alert/")))
        assertNull(web(""))
    }
}
