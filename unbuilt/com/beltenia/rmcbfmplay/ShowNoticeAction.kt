/*
 * Navigates to the notice destination, the fallback also used by the message actions.
 */
package com.beltenia.rmcbfmplay

import destinations.DestinationIds
import navigation.navigateIfChanged

internal fun ShowNoticeAction(activity: MainActivity) {
    activity.navController.navigateIfChanged(DestinationIds.notice)
}
