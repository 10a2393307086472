package com.beltenia.rmcbfmplay.app.account

import app.account4.NextTvError
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import testing.BackendRule

/** Log out: the container's logout (the app's reset) signs the account out; its profile is no longer read. */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun logoutSignsTheAccountOut() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        val container = app.appComponent
        runBlocking { container.remoteRepository.linkNextTvAccount("link", "jean.dupont@example.org", "Secret123") }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("jean.dupont@example.org", container.activeAccount().value?.login)

        runBlocking { container.logout(true) }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(container.activeAccount().value)
        assertNull(runBlocking { container.accountRepository.getLogin() })
        val profile = runBlocking { container.accountRepository().getUserProfile() } as DataResult.Failure
        assertEquals(NextTvError.UserNotFound, (profile.error as DataError.AppError<*>).appError)
    }
}
