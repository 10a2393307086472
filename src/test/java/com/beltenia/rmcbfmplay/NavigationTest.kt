/*
 * Launches the app from web links, with a backend shared by the class and a phone-sized screen,
 * and then moves between tabs and pages. A tab is chosen by setting the bottom navigation's
 * selected item, and AccountStart.destination is polled until it matches. Links opened later go
 * through Launcher.openLink over the current tab. Texts are read from the window's decor view to
 * check a page's content or its error state.
 */
package com.beltenia.rmcbfmplay

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import res.R
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor

/** The tabs from pages opened over them, the bar of a page a link opens, an unknown programme's page. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class NavigationTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
        const val SITE = "https://www.streamingapp.example"
        /**
         * This programme link is opened twice: first over the live tab, then over the profile tab.
         */
        const val PROGRAMME = "$SITE/info-programme?contentId=doc-alaska&universe=aggregate"
    }

    // Frames come with the clock: the live tab's player and the pages' animations never idle.
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    private fun launch(link: String) = (Launcher.start(Launcher.launchIntent(link)) as MainActivity).also { answerTheNotice() }

    /** Taps [tab] in the bottom navigation and tells whether it opened. */
    private fun MainActivity.tap(tab: Int): Boolean {
        // Setting selectedItemId runs the same selection listener that a tap would.
        requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tab
        // Returns false if the destination has not matched by the time waitFor gives up, which
        // lets callers assert on the result.
        return waitFor { AccountStart.destination(this) == tab }
    }

    private fun MainActivity.texts() = Launcher.textsOnScreen(window.decorView)

    @Test(timeout = 120_000)
    fun eachTabOpensFromAGridAProgrammePageAndItsPlayer() {
        // A category link starts the app on the grid page, not on home.
        val app = launch("$SITE/categorie?spotId=spot-docs")
        assertEquals(R.id.grid_animation_fragment, AccountStart.destination(app))
        assertTrue(app.tap(R.id.navigation_live))

        Launcher.openLink(app, PROGRAMME)
        assertTrue(waitFor { AccountStart.destination(app) == R.id.fip_details_fragment })
        assertTrue(app.tap(R.id.navigation_profile))

        Launcher.openLink(app, PROGRAMME)
        // The secondary row button is waited for until it is shown; clicking it opens the
        // programme's player.
        assertTrue(waitFor { app.findViewById<View>(R.id.button_row_secondary)?.isShown == true })
        app.requireViewById<View>(R.id.button_row_secondary).performClick()
        assertTrue(waitFor { AccountStart.destination(app) == R.id.fip_player_fragment })
        assertTrue(app.tap(R.id.navigation_home))
        assertTrue(app.tap(R.id.navigation_live))
    }

    /** Home, made under the link's page, leaves that page's bar alone: its title is drawn. */
    @Test(timeout = 120_000)
    fun aLinkThatStartsTheAppShowsThePagesTitle() {
        val activity = launch("$SITE/chaine?subMenuId=chaine-rmc-decouverte")
        val toolbar = activity.requireViewById<Toolbar>(R.id.toolbar)
        assertTrue(waitFor(15_000) { toolbar.title == "RMC Découverte" })
        // the page is shown with its rails before its bar is read
        assertTrue(waitFor(15_000) { "Documentaires" in activity.texts() })
        // Picks the toolbar's own TextView child whose text is the page title.
        val title = (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<TextView>().single { it.text == "RMC Découverte" }
        // ushr 24 keeps the alpha byte of the ARGB colour; 0xFF means fully opaque. For example,
        // 0xFF000000 gives 0xFF, while a half-faded 0x80000000 gives 0x80 and fails.
        assertTrue(title.isShown && title.currentTextColor ushr 24 == 0xFF)
    }

    @Test(timeout = 120_000)
    fun anUnknownProgrammeShowsTheMessageAndNothingOfAProgramme() {
        val activity = launch("$SITE/info-programme?contentId=inconnu&universe=aggregate")
        assertTrue(waitFor(15_000) { "Le contenu n'a pas pu être chargé." in activity.texts() })
        val texts = activity.texts()
        assertTrue(texts.toString(), "Réessayer" in texts)
        // None of the programme page's action labels may appear next to the error message.
        assertFalse(texts.toString(), listOf("Regarder", "Ajouter à mes favoris", "Informations").any { it in texts })
    }
}
