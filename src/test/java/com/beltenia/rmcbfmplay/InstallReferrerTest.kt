/*
 * Checks that, with no store service answering, asking for the install referrer gives null within
 * 10 s. It also checks that the installer entry then read through the service locator's store is
 * "not_available".
 */
package com.beltenia.rmcbfmplay

import app.service2.ServiceLocator
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The core services ask the start callback for the install referrer: the referrer helper the application
 * started resolves the install once and keeps it; without a store service there is no referrer url.
 */
@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest {

    @Test
    fun referrerIsNullWhenNoStoreServiceAnswers() = runBlocking {
        // withTimeout fails the test if the referrer never resolves, instead of letting it hang.
        assertNull(withTimeout(10_000) { UserSessionProvider(OkHttpClient.Builder()).getReferrer() })
        val store = ServiceLocator.getService(RuntimeEnvironment.getApplication())
        assertEquals("not_available", store.getString("install_referrer", "installer", null))
    }
}
