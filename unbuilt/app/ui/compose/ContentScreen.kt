/*
 * Wraps composable content in a MaterialTheme that uses one colour scheme and 4 dp rounded corners
 * for every shape size. The two wrappers differ only in their typography.
 */
package app.ui.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

@Composable
fun ContentSurface(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = AppColors.typography,
        shapes = Shapes(
            small = RoundedCornerShape(4.dp),
            medium = RoundedCornerShape(4.dp),
            large = RoundedCornerShape(4.dp),
            extraLarge = RoundedCornerShape(4.dp)
        ),
        typography = TypographyDefaults.largeTypography,
        content = content
    )
}

@Composable
fun ContentOutline(content: @Composable () -> Unit) {
    // Same theme as ContentSurface except that TypographyDefaults.typography replaces
    // largeTypography.
    MaterialTheme(
        colorScheme = AppColors.typography,
        shapes = Shapes(
            small = RoundedCornerShape(4.dp),
            medium = RoundedCornerShape(4.dp),
            large = RoundedCornerShape(4.dp),
            extraLarge = RoundedCornerShape(4.dp)
        ),
        typography = TypographyDefaults.typography,
        content = content
    )
}
