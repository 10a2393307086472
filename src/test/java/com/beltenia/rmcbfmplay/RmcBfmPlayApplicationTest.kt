/*
 * Checks that the application's own start, which Robolectric runs for the manifest's application
 * class, ties the shared singletons to its dependency container. The privacy manager's callback
 * must be the same object the container hands out, and the container's user repository must hold
 * the process-wide session manager. Both checks use assertSame, so equal but distinct objects
 * fail.
 */
package com.beltenia.rmcbfmplay

import app.privacy2.PrivacyManager
import org.junit.Assert.assertSame
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import services.SessionManagerProvider
import testing.BackendRule

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RmcBfmPlayApplicationTest {

    companion object {
        // Started before Robolectric creates the manifest's application, so its settings read backend.url.
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun theStartSetsUpPrivacyOnTheContainerAndAttachesItsUserToTheSessions() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        // privacy answers through the container's callback (its accounts and tokens)
        assertSame(app.appComponent.privacyCallback(), PrivacyManager.requireInstance().privacyCallback)
        // the last step of the main process's start: the container's user follows the shared session manager
        assertSame(SessionManagerProvider.getInstance(), app.appComponent.userRepository().sessionManager)
    }
}
