/*
 * Runs the settings menu end to end from a cold start of the main activity. openSettings launches
 * the activity, answers the consent notice, optionally signs in and opens the menu. Each test then
 * taps rows by their text through AccountStart.tap and checks the destination, the intents
 * started, the stored settings or the backend's data. One local backend serves all tests as a
 * class rule. Tests that replace global hooks, namely the security manager and the event
 * dispatcher's listener, put them back in finally blocks so that later tests see the usual ones.
 */
package com.beltenia.rmcbfmplay.app.profile.settings

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ResultListener
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.beltenia.rmcbfmplay.app.account.AccountStart.shown
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.materialswitch.MaterialSwitch
import app.service2.ServiceLocator
import io.piano.android.analytics.model.PrivacyMode
import events.EventDispatcher
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.server.SyncStore
import io.didomi.sdk.Didomi
import java.security.Permission
import res.R
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor

/** The settings menu and the pages it opens, driven from the main activity as a user taps them. */
@RunWith(RobolectricTestRunner::class)
// A tall screen: the menu and the help list show all their rows.
@Config(sdk = [35], qualifiers = "w411dp-h1600dp")
class ProfileSettingsTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    /**
     * The main activity on the settings menu the profile tab's settings action opens; the start's consent notice agreed to
     * first if [agree], and signed in from the profile first if [signedIn].
     */
    private fun openSettings(signedIn: Boolean = false, agree: Boolean = false): MainActivity {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        answerTheNotice(agree)
        if (signedIn) AccountStart.signInFromProfile(activity)
        AccountStart.openSettings(activity)
        return activity
    }

    @Test
    fun theMenuHidesTheAccountOnlyItemsAndOpensLoginForTheAccountWhenSignedOut() {
        val activity = openSettings()
        // The menu list fills asynchronously. Waiting for the help row means the item count below
        // is read once the list is populated.
        assertTrue(waitFor { shown(activity, activity.getString(R.string.settings_help)) != null })
        // 18 items, less the three of a signed-in account and the two of developer mode
        assertEquals(13, activity.findViewById<RecyclerView>(R.id.recycler_item_list)!!.adapter!!.itemCount)
        // shown returns null when no view shows that text, so the personal data row is absent
        // while signed out.
        assertTrue(shown(activity, activity.getString(R.string.settings_personal_data)) == null)

        // Signed out, the account row leads straight to the login screen, which is read right
        // after the tap.
        AccountStart.tap(activity, activity.getString(R.string.settings_account))
        assertEquals(R.id.login_fragment, AccountStart.destination(activity))
    }

    @Test
    fun resetFromTheMenuForgetsTheConsentAndAppliesTheDialogsChoiceBeforeTheRestart() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val activity = openSettings(agree = true)
        // the restart ends the process: the exit is only recorded here
        val exits = mutableListOf<Int>()
        val previous = System.getSecurityManager()
        // The replacement grants every permission and turns each exit into a recorded status plus
        // a SecurityException, so the JVM running the tests keeps going.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) { exits += status; throw SecurityException("exit $status") }
        })
        try {
            AccountStart.tap(activity, activity.getString(R.string.settings_reset))
            // signed out, the dialog's account switch is hidden and off
            ShadowDialog.getLatestDialog().requireViewById<Button>(R.id.ok).performClick()
            // Any exception raised during the wait is dropped, so the assertions below decide the
            // outcome.
            runCatching { waitFor { exits.isNotEmpty() } }
        } finally {
            // Restored even when the block fails, so later tests run under the previous security
            // manager.
            System.setSecurityManager(previous)
        }
        // Exactly one exit, with status 2.
        assertEquals(listOf(2), exits)
        // After the reset, Didomi again asks for the user's consent status to be collected, and
        // the app component's shouldRun returns false.
        assertTrue(Didomi.getInstance().shouldUserStatusBeCollected())
        assertFalse(app.appComponent.shouldRun())
    }

    @Test
    fun playerModeFromTheMenuStoresTheChosenMode() {
        val activity = openSettings()
        AccountStart.tap(activity, activity.getString(R.string.settings_preferences))
        assertEquals(R.id.player_mode_fragment, AccountStart.destination(activity))

        // one mode at a time: PlayReady turns Widevine L3 off
        val level3 = activity.findViewById<MaterialSwitch>(R.id.player_mode_fragment_level3_switch)!!
        // Turning Widevine L3 on first lets the test see PlayReady switch it off.
        level3.performClick()
        activity.findViewById<MaterialSwitch>(R.id.player_mode_fragment_playready_switch)!!.performClick()
        // Idled so the switches' writes reach the settings LiveData before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = (activity.application as RmcBfmPlayApplication).appComponent.settingsProvider
        // The LiveData values are read directly. PlayReady is stored on, and L3 is off in both the
        // switch and the store.
        assertEquals(true, settings.getSettingLiveData(R.id.setting_play_ready_0).value)
        assertFalse(level3.isChecked)
        assertEquals(false, settings.getSettingLiveData(R.id.setting_level_3_0).value)
    }

    @Test
    fun versionFromTheMenuNamesTheAppAndItsVersion() {
        val activity = openSettings()
        AccountStart.tap(activity, activity.getString(R.string.settings_about))
        assertEquals(R.id.about_fragment, AccountStart.destination(activity))
        // The about page sets the action bar title itself.
        assertEquals("Version", activity.supportActionBar?.title)
        val text = activity.findViewById<TextView>(R.id.nested_body_text)!!.text.toString()
        assertEquals("${activity.getString(R.string.app_name)} version 1.0\n© 2024", text)
    }

    @Test
    fun helpFromTheMenuListsTheServedQuestionsAndOpensOne() {
        // Clearing the FAQ cache makes the help list come from the local backend rather than from
        // a copy kept by an earlier test.
        runBlocking { (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent.faqService.clearCache() }
        val activity = openSettings()
        AccountStart.tap(activity, activity.getString(R.string.settings_help))
        assertEquals(R.id.help_fragment, AccountStart.destination(activity))

        // Questions are tapped by the text the backend serves for them.
        AccountStart.tap(activity, "Combien d'appareils puis-je associer ?")
        assertEquals(R.id.faq_details_fragment, AccountStart.destination(activity))
        // The answer loads after the navigation, so its title is waited for.
        assertTrue(waitFor { shown(activity, "Appareils associés") != null })
        // the answer's link button opens its page
        AccountStart.tap(activity, "En savoir plus")
        // nextStartedActivity pops the intent that Robolectric recorded when the link button was
        // tapped.
        assertEquals("https://example.invalid/aide/appareils", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun theCastHelpPageOpensFromTheHelpList() {
        val activity = openSettings()
        AccountStart.tap(activity, activity.getString(R.string.settings_help))
        AccountStart.tap(activity, "Comment diffuser sur ma TV ?")
        assertEquals(R.id.help_cast_fragment, AccountStart.destination(activity))
        // The action bar title is a CharSequence, hence the toString before comparing.
        assertEquals(activity.getString(R.string.help_cast), activity.supportActionBar?.title.toString())
        assertTrue(waitFor { shown(activity, activity.getString(R.string.faq_cast_title)) != null })
    }

    @Test
    fun theEpgHelpPageFromTheHelpListRefreshesTheGuide() {
        val activity = openSettings()
        AccountStart.tap(activity, activity.getString(R.string.settings_help))
        AccountStart.tap(activity, "Le guide ne se met pas à jour")
        assertEquals(R.id.help_epg_fragment, AccountStart.destination(activity))
        val button = activity.findViewById<Button>(R.id.faq_epg_button)!!
        button.performClick()
        // The button stays disabled while the refresh runs.
        assertEquals(false, button.isEnabled)
        // the local backend serves the EPG: the guide gets installed and the page shows its date
        assertTrue(waitFor { button.isEnabled && activity.findViewById<TextView>(R.id.login_forgot_password)!!.text.toString() != activity.getString(R.string.epg_date_unavailable) })
    }

    @Test
    fun aBugReportFromTheHelpListCarriesTheAppVersion() {
        val reports = mutableListOf<Pair<ResultListener.ParamsHolder?, String?>>()
        // Replaces the dispatcher's listener with one that records each report. The finally block
        // clears it, so aBugReportIsPostedByTheCoreLibrarysReporter takes the path with no
        // listener.
        EventDispatcher.getInstance().listener = object : ResultListener {
            override fun notify(handler: ResultListener.ParamsHolder?, event: String?) { reports += handler to event }
        }
        try {
            val activity = openSettings()
            AccountStart.tap(activity, activity.getString(R.string.settings_help))
            AccountStart.tap(activity, "Signaler un problème")
            assertEquals(R.id.report_bug_fragment, AccountStart.destination(activity))

            AccountStart.tap(activity, activity.getString(R.string.report_submit))
            // single fails if the submit produced no report or more than one.
            val (holder, subject) = reports.single()
            // The handler passed along is the activity itself.
            assertSame(activity, holder)
            // The subject is the report_message template filled with the app name and version 1.0.
            assertEquals(activity.getString(R.string.report_message, activity.getString(R.string.app_name), "1.0"), subject)
        } finally {
            EventDispatcher.getInstance().listener = null
        }
    }

    /**
     * Without a listener of its own, the report reaches the core library's reporter (CoreSfr's), which posts it as a
     * notification; its "report_problem" event goes through the application's event manager to the realtime tags.
     */
    @Test
    fun aBugReportIsPostedByTheCoreLibrarysReporter() {
        val activity = openSettings()
        AccountStart.tap(activity, activity.getString(R.string.settings_help))
        AccountStart.tap(activity, "Signaler un problème")
        AccountStart.tap(activity, activity.getString(R.string.report_submit))
        // Robolectric's notification shadow returns the notification posted under this tag and id.
        val posted = shadowOf(activity.getSystemService(android.app.NotificationManager::class.java)).getNotification("sfr_report", 4242)
        assertEquals(activity.getString(R.string.report_message, activity.getString(R.string.app_name), "1.0"),
            posted.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString())
        // The tag DAO of the services library's database, where realtime tags wait until they are
        // sent.
        val kept = ServicesRepositoryInjector.getInstance().databaseProvider.database.sessionTagDao()
        // Either place counts: the backend's sync store received a report_problem tag, or the tag
        // is still queued locally among the realtime tags. The 20 s limit allows time for the
        // upload.
        assertTrue(waitFor(20_000) {
            SyncStore.of(backend.server).tags.any { it.get("key")?.asString == "report_problem" } ||
                runBlocking { kept.loadRealtimeTag(1000) }.any { it.key == "report_problem" }
        })
    }

    @Test
    fun legalNoticeTermsAndContactOpenTheSitesPagesAndLicencesItsActivity() {
        val activity = openSettings()
        // Each row must start a VIEW intent on the site page of that name. nextStartedActivity is
        // consumed on each turn, so every check sees only its own row's intent.
        for ((row, page) in listOf(R.string.settings_legal_notice to "mentions-legales", R.string.settings_terms to "cgu", R.string.settings_contact to "contact")) {
            AccountStart.tap(activity, activity.getString(row))
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://www.streamingapp.example/$page", opened.dataString)
        }
        // The licences row starts the OSS licences activity with the title "Licences", while the
        // app itself stays on the settings menu.
        AccountStart.tap(activity, activity.getString(R.string.settings_licenses))
        val licences = shadowOf(activity).nextStartedActivity
        assertEquals(OssLicensesMenuActivity::class.java.name, licences.component?.className)
        assertEquals("Licences", licences.getStringExtra("title"))
        assertEquals(R.id.settings_fragment, AccountStart.destination(activity))
    }

    @Test
    fun personalDataShowsTheConsentChoiceAgainAndTheAppTakesTheNewOne() {
        val activity = openSettings(signedIn = true, agree = true)
        // Agreeing while signed in should store the opt-in visitor mode, which is written
        // asynchronously and so is waited for.
        assertTrue(waitFor { visitorMode(activity) == PrivacyMode.OPTIN.visitorMode })

        AccountStart.tap(activity, activity.getString(R.string.settings_personal_data))
        // The personal data row brings the consent dialog back. It is answered with
        // answerTheNotice's default, after which the stored mode must leave opt-in.
        assertTrue((ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog).isShowing)
        answerTheNotice()
        assertTrue(waitFor { visitorMode(activity) != PrivacyMode.OPTIN.visitorMode })
    }

    /** The audience measurement's privacy mode as the app keeps it. */
    private fun visitorMode(activity: MainActivity) = runBlocking { ServiceLocator.getService(activity).getString("data", "piano_analytics_visitor_mode", null) }
}
