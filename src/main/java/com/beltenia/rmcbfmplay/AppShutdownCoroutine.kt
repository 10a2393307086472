/*
 * Suspendable action that hands app shutdown to the application's runShutdown.
 */
package com.beltenia.rmcbfmplay

class AppShutdownCoroutine(private val activity: MainActivity) {
    suspend operator fun invoke() {
        (activity.application as RmcBfmPlayApplication).runShutdown()
    }
}
