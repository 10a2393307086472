/*
 * Resets Didomi consent, waits briefly, clears Glide's in-memory image cache, and then passes the
 * flag to the application.
 */
package com.beltenia.rmcbfmplay

import com.bumptech.glide.Glide
import io.didomi.sdk.Didomi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ResetConsentAndClearCoroutine(
    private val activity: MainActivity,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        Didomi.getInstance().reset()
        // Suspends for 100 ms on the IO dispatcher before the memory clear.
        withContext(Dispatchers.IO) {
            delay(100L)
        }
        Glide.get(activity.applicationContext).clearMemory()
        (activity.application as RmcBfmPlayApplication).applyFlag(enabled)
    }
}
