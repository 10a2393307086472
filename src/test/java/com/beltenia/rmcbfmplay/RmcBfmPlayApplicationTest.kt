package com.beltenia.rmcbfmplay

import org.junit.Assert.assertNotNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testing.BackendRule

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RmcBfmPlayApplicationTest {

    companion object {
        // Started before Robolectric creates the manifest's application, so its settings read backend.url.
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun onCreateRunsToItsEndAndHandsOnTheContainer() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        // onCreate sets the container midway; a throw after it would have failed the application's creation.
        assertNotNull(app.appComponent.userRepository())
    }
}
