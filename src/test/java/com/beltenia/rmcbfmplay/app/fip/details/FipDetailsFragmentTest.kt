/*
 * Drives the programme page through MainActivity against the local backend, which records every
 * request it receives. The first test opens a web link, then switches seasons and then the
 * "similar" tab, waiting for texts after each step. The second test signs in, opens the programme
 * from the home highlight, toggles the favourite heart twice and opens the player. The request log
 * is read under its own lock, and each wait polls the on-screen texts.
 */
package com.beltenia.rmcbfmplay.app.fip.details

import android.view.View
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.beltenia.rmcbfmplay.app.account.AccountStart.shown
import app.res.ResourceIds2
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import res.R
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor

/**
 * A web link to a programme opens its page from MainActivity; the local backend serves the
 * series' details, the episodes of its seasons and its similar contents (shown under the "similar" tab).
 */
@RunWith(RobolectricTestRunner::class)
// A tall screen, so that the whole page (header, rows, seasons and episodes) is laid out without scrolling.
@Config(sdk = [35], qualifiers = "w411dp-h2400dp")
class FipDetailsFragmentTest {

    /**
     * A per-test rule, so each test starts with its own backend and request log.
     */
    @get:Rule val backend = BackendRule()

    /** The screen's texts once [done] holds on them (or 30 s have passed). */
    private fun MainActivity.waitForTexts(done: (List<String>) -> Boolean): List<String> =
        waitFor(30_000) { done(Launcher.textsOnScreen(window.decorView)) }.let { Launcher.textsOnScreen(window.decorView) }

    @Test(timeout = 120_000)
    fun aProgrammeLinkShowsTheSeriesTheEpisodesOfTheChosenSeasonAndTheSimilarContents() {
        // The contentId in the link selects the programme the backend serves.
        val activity = Launcher.start(Launcher.launchIntent(
            "https://www.streamingapp.example/info-programme?contentId=doc-alaska&universe=aggregate")) as MainActivity
        answerTheNotice()
        assertEquals(R.id.fip_details_fragment, AccountStart.destination(activity))

        val title = "Alaska, la ruée vers l'or"
        // The wait ends only when the title, the second season's tab and an episode of season 1
        // are all shown, so the page is fully loaded.
        var texts = activity.waitForTexts { title in it && "Saison 2" in it && "$title - S1 E2" in it }
        assertTrue(texts.toString(), title in texts && "Saison 1" in texts && "Saison 2" in texts)
        assertEquals(title, activity.supportActionBar?.title)
        assertTrue(texts.toString(), "$title - S1 E1" in texts && "$title - S1 E2" in texts)
        // At first only season 1's episodes are listed.
        assertTrue(texts.toString(), texts.none { it.startsWith("$title - S2") })

        // shown finds the view showing the text "Saison 2".
        shown(activity, "Saison 2")!!.performClick()
        texts = activity.waitForTexts { "$title - S2 E1" in it }
        assertTrue(texts.toString(), "$title - S2 E1" in texts && "$title - S2 E2" in texts)
        assertTrue(texts.toString(), texts.none { it.startsWith("$title - S1") })
        // Switching seasons must ask the backend for that season's episodes.
        assertTrue(synchronized(backend.received) { backend.received.any { it.contains("/content/doc-alaska-s2/episodes") } })

        // The "similar" tab replaces the episodes with the contents the backend lists as similar.
        (shown(activity, "Similaires")!!.parent as View).performClick()
        texts = activity.waitForTexts { "Volcans en éruption" in it }
        assertTrue(texts.toString(), "Les routes de l'impossible" in texts && "Bateaux géants" in texts && "Volcans en éruption" in texts)
        // No episode of any season remains on screen.
        assertTrue(texts.toString(), texts.none { it.startsWith("$title - S") })
    }

    /**
     * Signed in from Profil (the heart needs a profile), the programme opened from home's highlight: the heart starts as
     * the profile's favourites say, takes the programme out of them and puts it back; watch opens the FIP player.
     */
    @Test(timeout = 120_000)
    fun theHeartTogglesTheFavouriteAndWatchOpensThePlayer() {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        // Signing in loads the profile's favourites, which decide the heart's first label.
        AccountStart.signInFromProfile(activity)
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_home
        // The highlight's bottom image opens the programme page, and it can be pressed only once
        // it is shown.
        waitFor(30_000) { activity.findViewById<View>(ResourceIds2.mediaCardBottomImage)?.isShown == true }
        activity.requireViewById<View>(ResourceIds2.mediaCardBottomImage).performClick()
        // Takes a copy of the request log under its lock, so the backend can keep appending while
        // the test reads it.
        val calls = { synchronized(backend.received) { backend.received.toList() } }
        // The path a favourite write must use, with the profile and content ids that the backend
        // serves.
        val favourite = "/api/mobile/v1/profiles/P-1001-1/favorites/doc-alaska"

        // doc-alaska is in the profile's favourites: loaded when the account signed in, the heart starts as "remove".
        var texts = activity.waitForTexts { "Retirer de mes favoris" in it }
        assertTrue(texts.toString(), "Retirer de mes favoris" in texts)
        // The favourites' refresh after a write is skipped within a second of the last one: each press comes later.
        Thread.sleep(1_100)
        // The label is a child of the button, so its parent receives the click.
        shown(activity, "Retirer de mes favoris")!!.let { it.parent as View }.performClick()
        texts = activity.waitForTexts { "Ajouter à mes favoris" in it }
        // Removing the favourite sends a DELETE on the favourite's path.
        assertTrue(calls().toString(), calls().any { it.startsWith("DELETE $favourite") })
        assertTrue(texts.toString(), "Ajouter à mes favoris" in texts)

        Thread.sleep(1_100)
        shown(activity, "Ajouter à mes favoris")!!.let { it.parent as View }.performClick()
        texts = activity.waitForTexts { "Retirer de mes favoris" in it }
        // Adding it back sends a PUT on the same path.
        assertTrue(calls().toString(), calls().any { it.startsWith("PUT $favourite") })
        assertTrue(texts.toString(), "Retirer de mes favoris" in texts)

        // button_row_secondary is the watch button, and pressing it moves navigation to the
        // player.
        activity.findViewById<View>(R.id.button_row_secondary)!!.performClick()
        waitFor(30_000) { AccountStart.destination(activity) == R.id.fip_player_fragment }
        assertEquals(R.id.fip_player_fragment, AccountStart.destination(activity))
    }
}
