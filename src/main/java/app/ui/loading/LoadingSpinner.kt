/*
 * Shows an indeterminate Android ProgressBar inside Compose, centred horizontally across the full
 * available width.
 */
package app.ui.loading

import android.content.Context
import android.widget.ProgressBar
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun showLoadingSpinner() {
    // The factory creates the view. Because the bar is indeterminate, it animates without any
    // progress value being set.
    AndroidView(factory = { context: Context ->
        createProgressBar(context)
    },
            modifier = Modifier.fillMaxWidth().wrapContentWidth(Alignment.CenterHorizontally))
}

private fun createProgressBar(context: Context): ProgressBar {
    val progressBar = ProgressBar(context)
    progressBar.isIndeterminate = true
    return progressBar
}
