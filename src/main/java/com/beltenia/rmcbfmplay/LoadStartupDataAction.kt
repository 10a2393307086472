/*
 * Refreshes account data only when the activity reports a non-blank login, with that refresh
 * shielded from cancellation.
 */
package com.beltenia.rmcbfmplay

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun LoadStartupDataAction(activity: MainActivity) {
    if (!activity.fetchLogin().isNullOrBlank()) {
        withContext(NonCancellable) {
            AppRepositoryInitAction(activity)
        }
    }
}
