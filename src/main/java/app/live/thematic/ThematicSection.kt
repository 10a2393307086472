/*
 * Renders the horizontal thematic filter row from a ThematicsState. renderThematicState chooses
 * what to show for each state, renderThematicRow lays out a scrolling LazyRow, and
 * buildThematicItems adds one chip per thematic. drawThematicChip draws each pill and highlights
 * the one equal to the current thematic. Taps go back up through onSelectThematic with the tapped
 * thematic.
 */
package app.live.thematic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.channel.ChannelThematic
import app.ui.compose.Dimens
import com.beltenia.rmcbfmplay.app.live.ThematicsState

@Composable
internal fun renderThematicState(
    thematicUiState: ThematicsState,
    onSelectThematic: (ChannelThematic) -> Unit,
    modifier: Modifier = Modifier
) {
    // Loading reserves the same vertical padding and 30dp height as the row, so nothing below
    // shifts when thematics arrive; NoThematic emits nothing, so the row takes no space.
    when (thematicUiState) {
        is ThematicsState.Loading -> {
            // Keeps the row's height while thematics are loading
            Spacer(
                modifier = modifier
                    .padding(vertical = Dimens.INSTANCE.medium.dp)
                    .height(30.dp)
            )
        }

        is ThematicsState.NoThematic -> Unit
        is ThematicsState.HasThematics -> {
            renderThematicRow(
                thematicUiState.thematics,
                thematicUiState.currentThematic,
                onSelectThematic,
                modifier
            )
        }
    }
}

@Composable
private fun renderThematicRow(
    thematics: List<ChannelThematic>,
    currentThematic: ChannelThematic,
    onSelectThematic: (ChannelThematic) -> Unit,
    modifier: Modifier = Modifier
) {
    // The scroll position is remembered across recompositions; content padding insets the first
    // and last chips, and spacedBy adds the small dimension between neighbours.
    LazyRow(
        modifier = modifier
            .padding(vertical = Dimens.INSTANCE.medium.dp)
            .height(30.dp),
        state = rememberLazyListState(),
        contentPadding = PaddingValues(horizontal = Dimens.INSTANCE.medium.dp),
        horizontalArrangement = Arrangement.spacedBy(Dimens.INSTANCE.small.dp)
    ) {
        buildThematicItems(thematics, currentThematic, onSelectThematic, this)
    }
}

/**
 * The scope is passed in explicitly by the row; each item gets its own click lambda that captures
 * that item's thematic.
 */
private fun buildThematicItems(
    thematics: List<ChannelThematic>,
    currentThematic: ChannelThematic,
    onSelectThematic: (ChannelThematic) -> Unit,
    lazyListScope: LazyListScope
) {
    lazyListScope.items(thematics) { thematic ->
        drawThematicChip(thematic, thematic == currentThematic, {
            onSelectThematic(thematic)
        })
    }
}

@Composable
private fun drawThematicChip(
    thematic: ChannelThematic,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The background comes before the horizontal padding, so the pill covers the padding;
    // wrapContentHeight centers the text vertically within the fixed 30dp.
    Text(
        text = thematic.name,
        modifier = modifier
            .height(30.dp)
            .background(
                if (selected) {
                    MaterialTheme.colorScheme.tertiary
                } else {
                    Color.DarkGray
                },
                RoundedCornerShape(50.dp)
            )
            .wrapContentHeight(Alignment.CenterVertically)
            .padding(horizontal = 12.dp)
            .clickable { onClick() },
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelLarge.copy(
            color = if (selected) {
                Color.White
            } else {
                Color(0x80FFFFFF)
            },
            fontWeight = FontWeight.Bold
        )
    )
}
