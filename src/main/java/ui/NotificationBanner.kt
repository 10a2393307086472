package ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.lifecycle.asFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import notice.NotificationViewModel

/**
 * The toast the activity holds, as a band above the bottom bar: its title and action text on its
 * colour. A tap dismisses it.
 */
@Composable
fun NotificationBanner(viewModel: NotificationViewModel) {
    val toast by remember(viewModel) { viewModel.messages.asFlow() }.collectAsState(null)
    toast?.let { shown ->
        val background = if (shown.colorResId != 0) colorResource(shown.colorResId) else MaterialTheme.colorScheme.inverseSurface
        Column(
            Modifier.fillMaxWidth().background(background).clickable { viewModel.onNotificationDismissed(shown) }
                .padding(12.dp)
        ) {
            shown.title?.let { Text(it, color = MaterialTheme.colorScheme.inverseOnSurface) }
            shown.description?.let { Text(it, color = MaterialTheme.colorScheme.inverseOnSurface) }
        }
    }
}
