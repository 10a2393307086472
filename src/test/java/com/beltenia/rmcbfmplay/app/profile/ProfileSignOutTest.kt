/*
 * Signs in, logs out through the profile's logout action and its confirmation dialog, then checks
 * three places: the signed-out view is visible, the account repository returns no login, and the
 * account store holds no accounts. The store is reached through the account registry's set named
 * by the account_backend_name string, and is cast to the app's AccountManager to count its
 * accounts.
 */
package com.beltenia.rmcbfmplay.app.profile

import android.view.View
import android.widget.Button
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.R
import launcher.Launcher
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import testing.BackendRule
import testing.waitFor

/** Log out from the profile tab; the tab shows its signed-out content. */
@RunWith(RobolectricTestRunner::class)
class ProfileSignOutTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun signingOutShowsTheSignedOutProfile() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.signInFromProfile(activity)
        val connected = activity.requireViewById<View>(R.id.profile_connected)
        // The connected view turns visible only once sign-in has completed, so logout is tapped
        // after that.
        waitFor { connected.visibility == View.VISIBLE }

        activity.requireViewById<View>(R.id.profile_connected_logout).performClick()
        ShadowDialog.getLatestDialog().requireViewById<Button>(R.id.ok).performClick()
        val signedOut = activity.requireViewById<View>(R.id.profile_not_connected)
        // The signed-out view appears asynchronously after the confirmation, hence the wait.
        waitFor { signedOut.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, signedOut.visibility)
        // getLogin suspends, so it is run blocking on the test thread.
        assertNull(runBlocking { app.appComponent.accountRepository.getLogin() })
        val store = account.AccountRegistry.current.getAccountSet(app.getString(R.string.account_backend_name)).accountManagerWrapper
        assertEquals(0, (store as app.account5.AccountManager).getAccounts().size)
    }
}
