package ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import inapp.ButtonAction
import inapp.InAppMessage
import inapp.InAppMessagingViewModel
import messaging.InAppMessageListener

/**
 * The in-app messages of the screen shown: the pop-up as a dialog, the banner in place. Each button
 * tells the view model (which closes the message) and then the listener (which opens the action).
 */
@Composable
fun InAppMessageBanner(viewModel: InAppMessagingViewModel, listener: InAppMessageListener) {
    val popup by viewModel.popup.collectAsState()
    val banner by viewModel.banner.collectAsState()
    val press = { message: InAppMessage, action: ButtonAction? ->
        val pressed = action ?: ButtonAction.CloseAction
        viewModel.onAction(message, pressed)
        listener.onActionClicked(message, pressed)
    }
    banner?.let { b ->
        Row(
            Modifier.fillMaxWidth().background(b.backgroundColor?.let { Color(it) } ?: MaterialTheme.colorScheme.surfaceVariant)
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f)) {
                b.title?.let { Text(it, style = MaterialTheme.typography.titleSmall) }
                b.description?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            b.buttonLabel?.let { label -> TextButton(onClick = { press(b, b.buttonAction) }) { Text(label) } }
            TextButton(onClick = { press(b, b.buttonCloseAction) }) { Text("✕") }
        }
    }
    popup?.let { p ->
        Dialog(onDismissRequest = { press(p, p.buttonCloseAction) }) {
            Surface(shape = MaterialTheme.shapes.medium) {
                Column(Modifier.padding(16.dp)) {
                    p.title?.let { Text(it, style = MaterialTheme.typography.titleMedium) }
                    p.description?.let { Text(it, Modifier.padding(vertical = 8.dp)) }
                    p.button1Label?.let { label -> Button(onClick = { press(p, p.button1Action) }) { Text(label) } }
                    p.button2Label?.let { label -> TextButton(onClick = { press(p, p.button2Action) }) { Text(label) } }
                    p.linkLabel?.let { label -> TextButton(onClick = { press(p, p.linkAction) }) { Text(label) } }
                }
            }
        }
    }
}
