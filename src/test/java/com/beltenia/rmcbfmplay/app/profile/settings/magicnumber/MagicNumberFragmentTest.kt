package com.beltenia.rmcbfmplay.app.profile.settings.magicnumber

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.beltenia.rmcbfmplay.MainActivity
import launcher.Launcher
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.R
import testing.BackendRule
import testing.waitFor

/** Job 33: connect a TV with its code (typed, or carried by the TV's link); a code of fewer than four digits is refused on the screen. */
@RunWith(RobolectricTestRunner::class)
class MagicNumberFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    /** The TV code screen as the main activity shows it (the login screen's action leads there). */
    private fun open(): AppCompatActivity {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
            .navigate(R.id.magic_number_fragment)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun AppCompatActivity.type(code: String) {
        val digits = listOf(R.id.magic_number_digit_1, R.id.magic_number_digit_2, R.id.magic_number_digit_3, R.id.magic_number_digit_4)
        code.forEachIndexed { i, c -> findViewById<TextView>(digits[i])!!.text = c.toString() }
        findViewById<View>(R.id.magic_number_validate_button)!!.performClick()
    }

    private fun AppCompatActivity.nav() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /** The TV's universal link, as the system hands it to the app. */
    private fun openLink() = Launcher.start(Launcher.launchIntent("https://u.streamingapp.example/rbp/matv?sun_code=1234")) as MainActivity

    @Test
    fun theTvsLinkOpensTheCodePageWithItsCodeForASignedInAccount() {
        runBlocking { (RuntimeEnvironment.getApplication() as RmcBfmPlayApplication).appComponent.remoteRepository
            .linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") }
        val activity = openLink()
        assertTrue(waitFor { activity.nav().currentDestination?.id == R.id.magic_number_fragment })
        val digits = listOf(R.id.magic_number_digit_1, R.id.magic_number_digit_2, R.id.magic_number_digit_3, R.id.magic_number_digit_4)
        assertEquals("1234", digits.joinToString("") { activity.findViewById<TextView>(it)!!.text.toString() })
    }

    @Test
    fun theTvsLinkOpensTheNotConnectedPageWithItsCodeWhenSignedOut() {
        val activity = openLink()
        assertTrue(waitFor { activity.nav().currentDestination?.id == R.id.magic_number_not_connected_fragment })
        assertEquals("1234", activity.nav().currentBackStackEntry?.arguments?.getString("kbs.mn"))
    }

    @Test
    fun aShortCodeIsRefused() {
        val activity = open()
        activity.type("12")
        val error = activity.findViewById<TextView>(R.id.magic_number_error_text)!!
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.profile_settings_magic_number_cta_error), error.text.toString())
    }

    @Test
    fun theCodeHandsTheSignedInAccountToTheTv() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        // The sign-in keeps the account with its password in the account store the TV code reads.
        runBlocking { app.appComponent.remoteRepository.linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") }
        // The TV showing 4321 waits under its code (no key offered: the credentials go in clear).
        val node = FirebaseDatabase.getInstance().getReference().child("magic-numbers").child("4321")
        node.child("requester").setValue(mapOf("src" to "tv"))

        val activity = open()
        activity.type("4321")
        val success = activity.findViewById<View>(R.id.magic_number_success_text)!!
        waitFor { success.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, success.visibility)
        var provider: Map<*, *>? = null
        node.child("provider").addValueEventListener(object : com.google.firebase.database.ValueEventListener {
            override fun onDataChange(snapshot: com.google.firebase.database.DataSnapshot) { provider = snapshot.value as? Map<*, *> }
            override fun onCancelled(error: com.google.firebase.database.DatabaseError) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("jean.dupont@example.org", provider?.get("login"))
        assertEquals("Secret123", provider?.get("password"))
        assertTrue((provider?.get("ts") as String).toLong() > 0)
    }
}
