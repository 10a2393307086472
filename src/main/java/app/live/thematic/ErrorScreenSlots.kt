/*
 * Holds reusable composable slots for error screens: a white retry label that fits a Button's
 * RowScope content, and a placeholder retry screen whose click does nothing.
 */
package app.live.thematic

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.res.ExtendedResIds
import androidx.compose.ui.res.stringResource

object ErrorScreenSlots {
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ExtendedResIds.retryLabel),
            color = Color.White
        )
    }

    internal val emptyPlaceholder: @Composable () -> Unit = {
        renderRetryScreen {}
    }
}
