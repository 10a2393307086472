package com.beltenia.rmcbfmplay

import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.LocalBackend

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RmcBfmPlayApplicationTest {

    companion object {
        // Started before Robolectric creates the manifest's application, so its settings read backend.url.
        private lateinit var backend: LocalBackend

        @BeforeClass @JvmStatic
        fun startBackend() { backend = LocalBackend().start() }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.close()
    }

    @Test
    fun onCreateRunsToItsEndAndHandsOnTheContainer() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        // onCreate sets the container midway; a throw after it would have failed the application's creation.
        assertNotNull(app.appComponent.userRepository())
    }
}
