package com.beltenia.rmcbfmplay

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import app.service2.ServiceLocator
import installreferrer.InstallReferrerHelper
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The core services ask the start callback for the install referrer: the referrer helper the application
 * started resolves the install once and keeps it; without a store service there is no referrer url.
 */
@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest {

    @Test
    fun referrerIsNullWhenNoStoreServiceAnswers() = runBlocking {
        assertNull(withTimeout(10_000) { UserSessionProvider(OkHttpClient.Builder()).getReferrer() })
        val store = ServiceLocator.getService(RuntimeEnvironment.getApplication())
        assertEquals("not_available", store.getString("install_referrer", "installer", null))
    }

    @Test(timeout = 30_000)
    fun aStoreServiceThatNeverAnswersGivesUpAfterItsTimeout() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        UserSessionProvider(OkHttpClient.Builder()).getReferrer()
        // the store's referrer service is there, but its connection (posted to the main thread, held here) never comes
        val service = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending"; versionCode = 80837300 })
        shadowOf(app.packageManager).addServiceIfNotPresent(service)
        shadowOf(app.packageManager).addIntentFilterForService(service, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        ServiceLocator.getService(app).remove("install_referrer", "version")
        assertNull(InstallReferrerHelper(app) { null }.getInstallReferrer().detail)
    }
}
