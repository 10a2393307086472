/*
 * Composable content that draws only WelbeViaAnimated with false, sharing the activity's playback
 * view model and in-app message listener.
 */
package com.beltenia.rmcbfmplay

import androidx.compose.runtime.Composable
import welbevia.WelbeViaAnimated

class ComposeSecondaryContent(private val activity: MainActivity) {
    @Composable
    fun renderContent() {
        WelbeViaAnimated(false, MainActivity.getPlaybackViewModelOf(activity), MainActivity.getInAppMessageListener(activity))
    }
}
