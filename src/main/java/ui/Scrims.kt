/*
 * Two black translucent bands sized by the system bar insets, placed at the top and bottom of an
 * edge-to-edge layout.
 */
package ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** A dark band behind the status bar, as tall as the bar, so its icons stay readable edge to edge. */
@Composable
fun StatusBarScrim() {
    // The height follows the status bar inset, so with no inset the band has zero height, and the
    // 0.4 alpha darkens without hiding what lies under it.
    Box(Modifier.fillMaxWidth().windowInsetsTopHeight(WindowInsets.statusBars).background(Color.Black.copy(alpha = 0.4f)))
}

/** The same band behind the navigation bar. */
@Composable
fun NavigationBarScrim() {
    Box(Modifier.fillMaxWidth().windowInsetsBottomHeight(WindowInsets.navigationBars).background(Color.Black.copy(alpha = 0.4f)))
}
