/*
 * Renders, inside a row such as a button's content, the text returned by the status's getTitle in
 * the given color.
 */
package app.remotestatus.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dalrera.android.services.common.api.data.Status

@Composable
fun RowScope.ButtonStatusLabelContent(status: Status, titleColor: Color) {
    Text(
        text = status.getTitle(),
        color = titleColor
    )
}
