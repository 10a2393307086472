/*
 * Renders a plain string, inside a row such as a button's content, in the given color.
 */
package app.remotestatus.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color

@Composable
fun RowScope.ButtonTextContent(title: String, titleColor: Color) {
    Text(
        text = title,
        color = titleColor
    )
}
