package com.beltenia.rmcbfmplay

import destinations.DestinationIds
import navigation.navigateIfChanged

internal fun HideAndShowAction(activity: MainActivity) {
    // Clears the back stack down to the destination, then shows it again
    activity.navController.V(DestinationIds.restartScreen, false)
    // Shows the restart screen again after the back stack has been cleared.
    activity.navController.navigateIfChanged(DestinationIds.restartScreen)
}
