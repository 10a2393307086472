/*
 * Composable content that draws WelbeViaAnimated with true and then WelbeViaScreen, both fed the
 * activity's playback view model and in-app message listener.
 */
package com.beltenia.rmcbfmplay

import androidx.compose.runtime.Composable
import welbevia.WelbeViaAnimated
import welbevia.WelbeViaScreen
import screenstate.rememberInAppMessageState

class ComposeMainContent(private val activity: MainActivity) {
    @Composable
    fun renderContent() {
        WelbeViaAnimated(true, MainActivity.getPlaybackViewModelOf(activity), MainActivity.getInAppMessageListener(activity))
        WelbeViaScreen(rememberInAppMessageState(activity), MainActivity.getPlaybackViewModelOf(activity), MainActivity.getInAppMessageListener(activity))
    }
}
