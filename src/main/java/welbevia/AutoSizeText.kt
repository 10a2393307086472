package welbevia

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * @param style Style configuration for the text such as color, font, line height etc.
 * @param fontSize the starting font size, used only when smaller than the style's font size.
 * @param minFontSize the minimum value the text size is reduced to
 */
@Composable
fun AutoSizeText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    maxLines: Int = 1,
    fontSize: TextUnit = TextUnit.Unspecified,
    minFontSize: TextUnit = MIN_FONT_SIZE,
    overflow: TextOverflow = TextOverflow.Clip,
    onFontSizeChanged: (TextUnit) -> Unit = {}
) {
    // The initializer reads the fontSize parameter; the state shadows it afterwards
    var fontSize by remember {
        // Starts from the smaller of the requested size and the style's size, so the text never
        // starts larger than the style. The size is captured once and later changes to the
        // argument are ignored.
        mutableStateOf(if (fontSize != TextUnit.Unspecified && fontSize < style.fontSize) fontSize else style.fontSize)
    }
    var readyToDraw by remember {
        mutableStateOf(false)
    }

    SideEffect { }

    Text(
        text = text,
        modifier = modifier.drawWithContent {
            // Drawing is suppressed while the size is still being reduced, so the intermediate
            // oversized frames are never shown.
            if (readyToDraw) {
                drawContent()
            }
        },
        color = color,
        fontSize = fontSize,
        overflow = overflow,
        onTextLayout = { textLayoutResult ->
            if (minFontSize != TextUnit.Unspecified && fontSize > minFontSize && textLayoutResult.hasVisualOverflow) {
                // Each overflowing layout shrinks the size by 8% and triggers another layout pass,
                // for example 20sp then 18.4sp then about 16.9sp, until the text fits or reaches
                // the minimum.
                fontSize = fontSize * 0.92F
                // Clamps the size so it never goes below the minimum. The next layout then stops
                // shrinking because the size is no longer above the minimum.
                if (fontSize < minFontSize) {
                    fontSize = minFontSize
                }
            } else {
                // Reached when the text fits, when no minimum is set or when the minimum is hit.
                // The final size is reported from here.
                readyToDraw = true
                onFontSizeChanged(fontSize)
            }
        },
        maxLines = maxLines,
        style = style
    )

}

// region VALUES
private val MIN_FONT_SIZE = 10.sp

// endregion VALUES

// region LOGGER
private val logger: Logger = LoggerFactory.getLogger("AutoSizeText")
// endregion LOGGER
