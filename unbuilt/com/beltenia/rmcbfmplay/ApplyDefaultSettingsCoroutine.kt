/*
 * Applies default navigation: hides one item through setVisible with false, then moves to the
 * start destination with navigateIfChanged.
 */
package com.beltenia.rmcbfmplay

import extensions.navigateIfChanged
import app.res.ResourceIds2

class ApplyDefaultSettingsCoroutine(private val activity: MainActivity) {
    suspend operator fun invoke() {
        MainActivity.getNavController(activity).setVisible(ResourceIds2.hiddenItemId, false)
        MainActivity.getNavController(activity).navigateIfChanged(ResourceIds2.startDestinationId)
    }
}
