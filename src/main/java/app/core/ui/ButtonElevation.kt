package app.core.ui

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/** The host's button elevation at rest. */
@Composable
fun buttonElevation(elevation: Dp): ButtonElevation = ButtonDefaults.buttonElevation(defaultElevation = elevation)
