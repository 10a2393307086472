package com.beltenia.rmcbfmplay

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import referrer.InstallReferrerManager

/** The core services ask the start callback for the install referrer; without a store it answers null. */
@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest {

    @Test
    fun referrerIsNullWhenNoStoreServiceAnswers() = runBlocking {
        InstallReferrerManager.builder().context(RuntimeEnvironment.getApplication()).callback(ConsentConfigProvider()).init()
        assertNull(withTimeout(5_000) { UserSessionProvider(OkHttpClient.Builder()).getReferrer() })
    }
}
