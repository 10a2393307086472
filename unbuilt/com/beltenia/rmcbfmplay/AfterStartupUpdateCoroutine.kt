/*
 * Post-startup steps: for new users it tracks registration validation, optionally resets
 * navigation, refreshes startup state, and for new users queues a delayed privacy check with a
 * built event.
 */
package com.beltenia.rmcbfmplay

import app.player2.PianoTracker
import app.res.BoolResIds
import app.res.ExtendedResIds
import app.res.ResourceIds
import events.EventBuilder

class AfterStartupUpdateCoroutine(
    private val isNewUser: Boolean,
    private val resetNav: Boolean,
    private val activity: MainActivity
) {
    suspend operator fun invoke() {
        if (isNewUser) PianoTracker.getInstance().trackRegistrationValidation()
        if (resetNav) MainActivity.getNavController(activity).reset()
        // Runs on every call, after any navigation reset and before the new-user event.
        MainActivity.refreshStartupState(activity)
        if (isNewUser) {
            val builder = EventBuilder().withName(
                activity.getString(ExtendedResIds.newUserMessage)
            ).withFlag(BoolResIds.newUserFlag, ResourceIds.newUserFlagValue)
            MainActivity.getPrivacyViewModelOf(activity).runDelayedCheck(builder)
        }
    }
}
