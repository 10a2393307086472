package ui

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import messaging.InAppMessageListener
import welbevia.InAppMessageViewModel
import welbevia.WelbeViaBanner
import welbevia.WelbeViaScreen

/**
 * The in-app messages of the screen shown: the pop-up as a dialog sized to the window, the banner in place (a
 * top or a bottom one). A button pressed tells the view model, then the listener (which opens the action).
 */
@Composable
fun InAppMessageBanner(viewModel: InAppMessageViewModel, listener: InAppMessageListener) {
    WelbeViaScreen(calculateWindowSizeClass(LocalContext.current as Activity), viewModel, listener)
    Column {
        WelbeViaBanner(onTop = true, viewModel = viewModel, clickListener = listener)
        WelbeViaBanner(onTop = false, viewModel = viewModel, clickListener = listener)
    }
}
