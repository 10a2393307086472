/*
 * Opens the magic-number screen for a deep link. The connected flag chooses between the connected
 * and not-connected destinations. Both branches build their arguments from the link's magic number
 * and navigate through navigateIfChanged.
 */
package com.beltenia.rmcbfmplay

import com.beltenia.rmcbfmplay.app.profile.settings.magicnumber.MagicNumberFragment
import com.beltenia.rmcbfmplay.app.profile.settings.magicnumber.MagicNumberNotConnectedFragment
import app.deeplink.DeepLink
import destinations.DestinationIds
import app.extensions.navigateIfChanged

internal fun OpenMagicNumberFragmentAction(
    isCurrentUserConnectedToMagicNumber: Boolean,
    activity: MainActivity,
    target: DeepLink
) {
    // Either branch casts target to MagicNumberDeepLink, so callers must pass that subtype or a
    // ClassCastException is thrown.
    if (isCurrentUserConnectedToMagicNumber) {
        activity.navController.navigateIfChanged(
            destinationId = DestinationIds.magicNumber,
            args = MagicNumberFragment.createArguments(
                magicNumber = (target as DeepLink.MagicNumberDeepLink).magicNumber,
            )
        )
    } else {
        activity.navController.navigateIfChanged(
            destinationId = DestinationIds.magicNumberNotConnected,
            args = MagicNumberNotConnectedFragment.createArguments(
                magicNumber = (target as DeepLink.MagicNumberDeepLink).magicNumber,
            )
        )
    }
}
