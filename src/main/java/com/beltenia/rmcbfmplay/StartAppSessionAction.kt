/*
 * Suspends on the application's runInitialization, the same call the resume action makes.
 */
package com.beltenia.rmcbfmplay

internal suspend fun StartAppSessionAction(activity: MainActivity) {
    (activity.application as RmcBfmPlayApplication).runInitialization()
}
