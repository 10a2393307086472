/*
 * Navigates to the video-message destination when eligible, otherwise falls back to the notice
 * destination, both through navigateIfChanged.
 */
package com.beltenia.rmcbfmplay

import destinations.DestinationIds
import navigation.navigateIfChanged

internal fun ShowVideoMessageAction(
    eligible: Boolean,
    activity: MainActivity
) {
    if (eligible) {
        activity.navController.navigateIfChanged(DestinationIds.videoMessage)
    } else {
        activity.navController.navigateIfChanged(DestinationIds.notice)
    }
}
