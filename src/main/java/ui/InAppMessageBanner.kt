/*
 * Lays out the in-app message surfaces over the whole screen: first the pop-up renderer, then a
 * full-size column with a top banner and a bottom banner.
 */
package ui

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import messaging.InAppMessageListener
import welbevia.InAppMessageViewModel
import welbevia.WelbeViaBanner
import welbevia.WelbeViaScreen

/**
 * The in-app messages of the screen shown: the pop-up as a dialog sized to the window, the banner in place (a
 * top one at the top, a bottom one at the bottom, above the bottom navigation). A button pressed tells the view model,
 * then the listener (which opens the action).
 */
@Composable
fun InAppMessageBanner(viewModel: InAppMessageViewModel, listener: InAppMessageListener) {
    // The window size class is computed from the composition's context, which must be an Activity,
    // because any other context fails the cast.
    WelbeViaScreen(calculateWindowSizeClass(LocalContext.current as Activity), viewModel, listener)
    Column(Modifier.fillMaxSize()) {
        WelbeViaBanner(onTop = true, viewModel = viewModel, clickListener = listener)
        // The weighted spacer takes all free height, which pushes the second banner to the bottom
        // edge.
        Spacer(Modifier.weight(1f))
        WelbeViaBanner(onTop = false, viewModel = viewModel, clickListener = listener)
    }
}
