package com.beltenia.rmcbfmplay

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The resources that aapt packaged are the ones Robolectric loads, under every generated R. */
@RunWith(RobolectricTestRunner::class)
class PackagedResourcesTest {

    @Test
    fun appResourcesResolveThroughEachRPackage() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(R.string.app_name, res.R.string.app_name)
        assertEquals("RMC BFM Play", context.getString(res.R.string.app_name))
    }
}
