/*
 * Suspendable action that starts the application's runInitialization from the activity.
 */
package com.beltenia.rmcbfmplay

class StartupInitCoroutine(private val activity: MainActivity) {
    suspend operator fun invoke() {
        (activity.application as RmcBfmPlayApplication).runInitialization()
    }
}
