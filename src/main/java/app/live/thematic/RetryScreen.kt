/*
 * Draws a full-screen error state with a centered message and a retry button pinned near the
 * bottom that calls the caller's callback.
 */
package app.live.thematic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.ExtendedResIds

@Composable
fun renderRetryScreen(onRetryClick: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(ExtendedResIds.errorMessage),
            modifier = Modifier.align(Alignment.Center)
        )
        // Alignment comes before padding, so the button sits at the bottom center of the box,
        // lifted 80dp above its edge; its label comes from ErrorScreenSlots.
        Button(
            onClick = onRetryClick,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 80.dp),
            shape = RoundedCornerShape(4.dp),
            content = ErrorScreenSlots.retryButtonContent
        )
    }
}
