/*
 * Navigates to the flag-message destination when eligible, otherwise falls back to the notice
 * destination, both through navigateIfChanged.
 */
package com.beltenia.rmcbfmplay

import destinations.DestinationIds
import navigation.navigateIfChanged

internal fun ShowFlagMessageAction(
    eligible: Boolean,
    activity: MainActivity
) {
    if (eligible) {
        activity.navController.navigateIfChanged(DestinationIds.flagMessage)
    } else {
        activity.navController.navigateIfChanged(DestinationIds.notice)
    }
}
