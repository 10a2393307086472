package ui

import androidx.compose.runtime.Composable
import notice.NotificationViewModel

/** Draws nothing: MainActivity shows the view model's toasts in its NotificationFragment. */
@Composable
fun NotificationBanner(@Suppress("UNUSED_PARAMETER") viewModel: NotificationViewModel) = Unit
