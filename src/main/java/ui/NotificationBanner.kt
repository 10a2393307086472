package ui

import androidx.compose.runtime.Composable
import notice.NotificationViewModel

/**
 * The band above the bottom bar. MainActivity hands each toast the view model holds to its
 * NotificationFragment, which shows it; the band adds no second copy of it.
 */
@Composable
fun NotificationBanner(@Suppress("UNUSED_PARAMETER") viewModel: NotificationViewModel) = Unit
