package welbevia

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape

import androidx.compose.ui.unit.dp

/**
 * Shapes for In-App Messaging.
 */
data class WelbeViaShapes(
    val button: CornerBasedShape = RoundedCornerShape(8.dp)
)
