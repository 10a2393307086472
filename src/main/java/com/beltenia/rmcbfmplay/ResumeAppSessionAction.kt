/*
 * Casts the activity's application and suspends while it runs its initialization routine.
 */
package com.beltenia.rmcbfmplay

internal suspend fun ResumeAppSessionAction(activity: MainActivity) {
    (activity.application as RmcBfmPlayApplication).runInitialization()
}
