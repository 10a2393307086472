/*
 * Waits 200 ms, then has ActivityUpdater update the activity; cancellation during the wait skips
 * the update.
 */
package com.beltenia.rmcbfmplay

import kotlinx.coroutines.delay
import ui.ActivityUpdater

internal suspend fun DelayedActivityUpdateAction(activity: MainActivity) {
    delay(200L)
    ActivityUpdater.update(
        activity
    )
}
