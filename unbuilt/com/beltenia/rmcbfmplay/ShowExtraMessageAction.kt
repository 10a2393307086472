/*
 * Navigates to the extra-message destination when eligible, otherwise falls back to the notice
 * destination, both through navigateIfChanged.
 */
package com.beltenia.rmcbfmplay

import destinations.DestinationIds
import navigation.navigateIfChanged

internal fun ShowExtraMessageAction(
    eligible: Boolean,
    activity: MainActivity
) {
    if (eligible) {
        activity.navController.navigateIfChanged(DestinationIds.extraMessage)
    } else {
        activity.navController.navigateIfChanged(DestinationIds.notice)
    }
}
