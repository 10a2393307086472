/*
 * Creates the messaging service under Robolectric, hands it a new token, then polls the core
 * services' push configuration until it holds a token. Each poll submits one Callable to a single
 * background executor, and the last value read is kept for the assertion.
 */
package com.dalrera.android.services.alerting.ip

import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import testing.waitFor

/** A new push token, as the messaging service gets it, is kept in the core services' push configuration (sent with the app registration). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PushTokenTest {

    @Test(timeout = 60000)
    fun aNewTokenIsKeptInThePushConfiguration() {
        Robolectric.buildService(FirebasePushListenerService::class.java).create().get().onNewToken("token-1")

        val configuration = ServicesRepositoryInjector.getInstance().pushConfigRepository
        // The configuration is read on this separate thread rather than on the test thread.
        val reader = Executors.newSingleThreadExecutor()
        var token: String? = null
        // The poll stops at the first non-null token; if none arrives within five seconds, token
        // stays null and the assertion fails.
        waitFor(5_000) { reader.submit(Callable { configuration.getCurrentConfiguration().clientToken }).get().also { token = it } != null }
        assertEquals("token-1", token)
    }
}
