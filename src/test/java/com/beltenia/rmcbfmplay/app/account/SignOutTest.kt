package com.beltenia.rmcbfmplay.app.account

import app.account4.NextTvError
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import stubs.server.LocalBackend

/** Log out: the container's logout (the app's reset) signs the account out; its profile is no longer read. */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {

    companion object {
        private lateinit var backend: LocalBackend

        @BeforeClass @JvmStatic
        fun startBackend() { backend = LocalBackend().start() }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.close()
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
