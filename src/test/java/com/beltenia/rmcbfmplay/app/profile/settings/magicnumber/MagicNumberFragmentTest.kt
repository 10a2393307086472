/*
 * Covers the TV-linking code page reached from a universal link that carries the code. The helpers
 * read and type the four digit fields by id: typing fills the fields in order, leaves the ones
 * past the code's length empty, then presses validate. The signed-out test writes a requester node
 * under the code in Firebase Realtime Database, as a TV would, and walks through sign-in. It
 * checks that a two-digit code is refused, then listens on the provider node and expects the
 * account's credentials to land there after the full code.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.magicnumber

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.Launcher
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.R
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor

/**
 * The TV's link opens the code page with its code (signed out, through the sign-in form); a code of fewer
 * than four digits is refused, the code hands the account to the TV, and "Retour à l'accueil" goes home.
 */
@RunWith(RobolectricTestRunner::class)
class MagicNumberFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
        /**
         * The order matters: the code's i-th digit goes into the i-th field, and code() joins the
         * fields back in the same order.
         */
        private val DIGITS = listOf(R.id.magic_number_digit_1, R.id.magic_number_digit_2, R.id.magic_number_digit_3, R.id.magic_number_digit_4)
    }

    private fun AppCompatActivity.type(code: String) {
        // getOrNull leaves fields past the code's end empty, so "43" fills only the first two.
        DIGITS.forEachIndexed { i, id -> findViewById<TextView>(id)!!.text = code.getOrNull(i)?.toString().orEmpty() }
        findViewById<View>(R.id.magic_number_validate_button)!!.performClick()
    }

    private fun AppCompatActivity.code() = DIGITS.joinToString("") { findViewById<TextView>(it)!!.text.toString() }

    /**
     * Polls for up to 20 s until the view exists and is shown. It returns false on timeout, and
     * callers assert that result.
     */
    private fun AppCompatActivity.shown(id: Int) = waitFor(20_000) { findViewById<View>(id)?.isShown == true }

    /** The app started on the TV's universal link, as the system hands it to the app. */
    private fun startOnTheTvsLink() = Launcher.start(Launcher.launchIntent("https://u.streamingapp.example/rbp/matv?sun_code=4321")) as MainActivity

    @Test(timeout = 120_000)
    fun theTvsLinkOpensTheCodePageWithItsCodeForASignedInAccount() {
        // Here the app starts normally and signs in first; the link is opened afterwards, so the
        // code page appears at once.
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.signInFromProfile(activity)
        Launcher.openLink(activity, "https://u.streamingapp.example/rbp/matv?sun_code=4321")
        assertTrue(activity.shown(R.id.magic_number_validate_button))
        assertEquals("Connectez votre TV", activity.supportActionBar?.title)
        // The four fields hold the link's sun_code value.
        assertEquals("4321", activity.code())
    }

    @Test(timeout = 120_000)
    fun signedOutTheTvsLinkLeadsThroughSignInToTheCodeWhichHandsTheAccountToTheTvThenHome() {
        // The TV showing 4321 waits under its code (no key offered: the credentials go in clear).
        val node = FirebaseDatabase.getInstance().getReference().child("magic-numbers").child("4321")
        // Written before the app starts, so the requester is already waiting when the code is
        // validated.
        node.child("requester").setValue(mapOf("src" to "tv"))
        val activity = startOnTheTvsLink()
        answerTheNotice()
        assertTrue(activity.shown(R.id.magic_number_not_connected_login))
        assertEquals("Connectez votre TV", activity.supportActionBar?.title)
        activity.requireViewById<View>(R.id.magic_number_not_connected_login).performClick()
        // After the login form succeeds, the code page comes back with the link's code still in
        // place.
        AccountStart.confirmLoginForm(activity, "jean.dupont@example.org", "Secret123")
        assertTrue(activity.shown(R.id.magic_number_validate_button))
        assertEquals("4321", activity.code())

        // Two digits are fewer than four, so validating must show the error text.
        activity.type("43")
        val error = activity.findViewById<TextView>(R.id.magic_number_error_text)!!
        assertTrue(error.isShown)
        assertEquals(activity.getString(R.string.profile_settings_magic_number_cta_error), error.text.toString())

        // The TV, waiting under its code, hears the account the phone hands it.
        var provider: Map<*, *>? = null
        // Attached before the full code is typed, so the provider write is heard.
        node.child("provider").addValueEventListener(object : com.google.firebase.database.ValueEventListener {
            // Non-map values are ignored, and the last map delivered is the one kept.
            override fun onDataChange(snapshot: com.google.firebase.database.DataSnapshot) { (snapshot.value as? Map<*, *>)?.let { provider = it } }
            override fun onCancelled(error: com.google.firebase.database.DatabaseError) {}
        })
        activity.type("4321")
        assertTrue(activity.shown(R.id.magic_number_success_text))
        // Idled so the database callback, delivered on the main looper, has run before provider is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // The provider receives the same login and password that were used in the sign-in form.
        assertEquals("jean.dupont@example.org", provider?.get("login"))
        assertEquals("Secret123", provider?.get("password"))

        activity.requireViewById<View>(R.id.magic_number_home_button).performClick()
        // Home is reached through navigation, which completes asynchronously, hence the wait.
        assertTrue(waitFor { AccountStart.destination(activity) == R.id.navigation_home })
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
        // The profile tab shows its signed-in view, so handing the account to the TV left the
        // phone signed in.
        assertTrue(activity.shown(R.id.profile_connected))
    }
}
