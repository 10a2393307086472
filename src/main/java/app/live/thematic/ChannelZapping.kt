/*
 * Renders the live zapping screen with Jetpack Compose: ZappingContent picks a spinner, a retry
 * screen or the channel list from the ChannelsState it receives. ChannelList lays out one row per
 * channel in a LazyColumn, each row being a square channel logo followed by three program cells.
 * All program rows share a single horizontal ScrollState, so they scroll sideways together. Cell
 * widths are computed once from the constraints in ChannelList and passed down as plain Float
 * values that the cells turn back into dp. Tapping a logo, or a first program that is on air,
 * reports the channel and its first program through onSelectChannel.
 */
package app.live.thematic

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.beltenia.rmcbfmplay.app.live.ChannelsState
import com.beltenia.rmcbfmplay.app.live.ChannelsState.HasChannels
import com.beltenia.rmcbfmplay.app.live.ChannelsState.Loading
import com.beltenia.rmcbfmplay.app.live.ChannelsState.NoChannel
import org.slf4j.LoggerFactory
import app.display.buildBigColorBgUrl
import app.display.buildBigWhiteUrl
import app.display.buildProgramImageUrl
import app.display.toHourText
import app.res.ExtendedResIds
import app.channel.Channel
import app.channel.Program
import app.channels.ChannelWithPrograms
import app.catalog2.ImageSuffixProvider
import androidx.compose.material3.MaterialTheme
import app.ui.compose.Dimens
import app.ui.loading.showLoadingSpinner

private val logger = LoggerFactory.getLogger("ChannelZappingComponent")

/**
 * Square logo tile sized to the banner height. The selected channel gets a white border and the
 * colour-background logo; the others get the white logo. If the image request fails, the channel
 * title is drawn centred instead, on up to three lines.
 */
@Composable
private fun ChannelCard(channel: Channel,selected:Boolean,onClick:() -> Unit) {
    val context: Context = LocalContext.current
    Card(
        modifier = Modifier.height(Dimens.INSTANCE.bannerHeight.dp).aspectRatio(1f).clickable{onClick()},
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        border = if(selected) BorderStroke(2.dp,Color.White) else null
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Starts false, so the title stays hidden while the logo loads or after it loads fine;
            // only the AsyncImage error callback sets it.
            var showTitle by remember { mutableStateOf(false) }
            AsyncImage(ImageRequest.Builder(context).data(if(selected){
                buildBigColorBgUrl(channel, context, ImageSuffixProvider.SMALL)
            }else {
                buildBigWhiteUrl(channel, context, ImageSuffixProvider.SMALL)
            }).build(),
                channel.title, modifier = Modifier.fillMaxSize(),

                onError = {
                    showTitle = true
                },
                contentScale = ContentScale.Crop)
            if (showTitle) { // show the channel name when the logo could not be loaded
                Text(
                    channel.title,
                    modifier = Modifier.padding(4.dp).align(Alignment.Center),
                    fontSize = 11.sp,
                    fontFamily = MaterialTheme.typography.bodySmall.fontFamily,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
            }
        }

    }
}

/**
 * Overscroll is switched off with a null provider, so the shared horizontal scroll shows no
 * overscroll effect at its edges. The passed modifier carries the shared horizontalScroll and goes
 * on the inner program Row only, so the logo stays fixed while the programs move. The gradient
 * Spacer is drawn over the start of that row.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ChannelWithProgramsCell(channelWithPrograms: ChannelWithPrograms, selected:Boolean,width:Float,height:Float,onClick:()->Unit, modifier: Modifier = Modifier) {
    //#The UI of each channel with current program and the two programs
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        Row(modifier = Modifier
            .padding(bottom = Dimens.INSTANCE.medium.dp)
            .padding(start = Dimens.INSTANCE.medium.dp)) {
            ChannelCard(channelWithPrograms.channel,selected,onClick)
            Box {
                Row(modifier = modifier
                    .height(Dimens.INSTANCE.bannerHeight.dp)
                    .padding(start = 10.dp)) {
                    // While programs load, the three placeholders take the same widths the real
                    // cells will use, so the row width does not jump when the data arrives.
                    if(channelWithPrograms.isLoadingPrograms) {
                        LoadingProgramCell(width)
                        Spacer(Modifier.width(8.dp))
                        LoadingProgramCell(width)
                        Spacer(Modifier.width(8.dp))
                        LoadingProgramCell(height)
                    } else {
                        // Index 1 marks the first slot, the only one that can be clickable and
                        // fully opaque in ProgramCell.
                        ProgramCell(channelWithPrograms.program1, 1,width,onClick)
                        Spacer(Modifier.width(8.dp))
                        ProgramCell(channelWithPrograms.program2, 2, width,onClick)
                        Spacer(Modifier.width(8.dp))
                        // The third cell is given the height value as its width; since maxWidth
                        // minus 96.dp is always more than maxWidth minus 132.dp or half of it,
                        // this cell is always wider than the first two.
                        ProgramCell(channelWithPrograms.program3, 3,height,onClick)
                    }
                }
                // fade at the start edge of the scrolling program row
                Spacer(
                    Modifier
                        .requiredWidth(10.dp)
                        .height(Dimens.INSTANCE.bannerHeight.dp)
                        .background(Brush.horizontalGradient(0f to MaterialTheme.colorScheme.background, 1f to Color.Transparent))
                )
            }
        }
    }

}

@Composable
private fun ChannelList(channelsWithPrograms: List<ChannelWithPrograms>, selectedChannel:Channel?, onSelectChannel: (Channel, Program?) -> Unit, modifier: Modifier = Modifier) {
    val listState = rememberLazyListState()
    // shared horizontal scroll of all program rows
    val scrollState = rememberScrollState()
    // Applying this one modifier to every row ties all program rows to the same ScrollState, so
    // scrolling any row moves every row by the same offset.
    val rowModifier = Modifier.horizontalScroll(scrollState)
    // Despite its name, this flag is read only by the selection effect below, where it records
    // that the first scroll to the selected channel has already run.
    var showTitle by remember { mutableStateOf(false) }
    BoxWithConstraints(modifier = modifier) {
        // Program widths are derived from the available width. With a maxWidth of 400.dp,
        // screenWidth is 268.dp. Below Dimens maxWidth (600.dp) each of the first two cards is that
        // wide; otherwise each is 134.dp. The third card uses maxWidth minus 96.dp, or 304.dp.
        val screenWidth = this.maxWidth-132.dp

        // When maxWidth is not below Dimens.INSTANCE.maxWidth, the first two cards split
        // screenWidth: a maxWidth of 1000.dp gives (1000 − 132) / 2 = 434.dp each, and 904.dp for
        // the third.
        val width:Dp = if(this.maxWidth<Dimens.INSTANCE.maxWidth.dp) screenWidth else screenWidth/2 // width of the program card
        val height = this.maxWidth-96.dp
        LazyColumn(
            modifier = modifier,
            state = listState,
        ) {
            // Items are keyed by channel id, so each row keeps its state across list updates.
            // LazyColumn rejects two items with the same key, so ids must be unique within the
            // list.
            items(
                items = channelsWithPrograms,
                key = { channelWithPrograms -> channelWithPrograms.channel.id },
            ) { channelWithPrograms ->
                ChannelWithProgramsCell(
                    channelWithPrograms = channelWithPrograms,
                    selected = channelWithPrograms.channel == selectedChannel,
                    width = width.value,
                    height = height.value,
                    onClick = { onSelectChannel(channelWithPrograms.channel, channelWithPrograms.program1) },
                    modifier = rowModifier,
                )
            }
        }
    }

    // Keyed on the list size only. When channels are added or removed, the column scrolls to the
    // selected channel, or to the top if it is not in the list. The shared horizontal scroll is
    // reset to the start only after that animation finishes. A content change that keeps the same
    // size does not rerun it.
    LaunchedEffect(channelsWithPrograms.size) {
        val index = channelsWithPrograms.indexOfFirst { it.channel == selectedChannel }
        if(index>-1){
            listState.animateScrollToItem(index)
        }else{
            listState.animateScrollToItem(0)
        }
        scrollState.scrollTo(0)
    }

    // Reruns whenever selectedChannel changes, but scrolls only the first time a non-null channel
    // is seen. The flag is set even when that channel is not in the list, so later selections
    // never move the column.
    LaunchedEffect(selectedChannel) {
        if(!showTitle) {
            if(selectedChannel!=null) {
                // Scroll to the selected channel only once
                val index = channelsWithPrograms.indexOfFirst { it.channel == selectedChannel }
                if(index>-1) {
                    listState.animateScrollToItem(index)
                }
                showTitle = true
            }
        }
    }
}

/**
 * Placeholder shown while programs load, with the same fixed width as the cell it stands in for.
 */
@Composable
private fun RowScope.LoadingProgramCell(width:Float) {
    Text(
        stringResource(ExtendedResIds.program_loading),
        modifier = Modifier.width(width.dp).align(Alignment.CenterVertically)
    )
}

/**
 * Only a first-slot cell whose program exists and is on air is clickable and fully opaque. Every
 * other cell is drawn at 0.6 alpha and ignores taps. For example, a finished program in slot 1 or
 * any program in slots 2 and 3 is dimmed.
 */
@Composable
private fun RowScope.ProgramCell(program: Program?, index:Int,width:Float,onClick: () -> Unit) {
    //make program cell
    val modifier = if(index == 1 && program!=null && program.isOnAir) {
        Modifier.width(width.dp).height(Dimens.INSTANCE.bannerHeight.dp).alpha(1f).clickable{onClick()}
    } else Modifier.width(width.dp).height(Dimens.INSTANCE.bannerHeight.dp).alpha(0.6f)
    if(program!=null) {
        Row(modifier = modifier.fillMaxSize()) {
            // The thumbnail fills the cell height at a 1.33 width-to-height ratio. The container
            // is transparent and onError does nothing, so a failed load leaves the slot empty.
            Card(
                modifier = Modifier.fillMaxHeight().aspectRatio(1.33f),
                shape = RoundedCornerShape(4.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Transparent)
            ) {
                AsyncImage(
                    ImageRequest.Builder(LocalContext.current).data(buildProgramImageUrl(program)).build(),
                    program.title,
                    modifier = Modifier.fillMaxSize(),
                    onError = {},
                    contentScale = ContentScale.Crop
                )
            }
            Column(modifier = Modifier.padding(horizontal = 12.dp)) {
                // weight(1f) lets the title take the leftover height, which pushes the time range
                // and the progress bar to the bottom of the column.
                Text(
                    program.title ?: "",
                    modifier = Modifier.weight(1f).padding(top = 4.dp),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    lineHeight = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // The format string gets two arguments, the start and end hours from toHourText,
                // in that order.
                Text(
                    String.format(
                        stringResource(ExtendedResIds.development_time_format),
                        program.startDateMs.toHourText(),program.endDateMs.toHourText()
                    ),
                    modifier = Modifier.padding(bottom = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Start)
                // Programs on air show their progress in a rounded card; the others get a taller
                // 8.dp spacer in place of the bar.
                if (program.isOnAir) {
                    Card(shape = RoundedCornerShape(4.dp)) {
                        LinearProgressIndicator(progress = { program.progress }, color = MaterialTheme.colorScheme.primary)
                    }
                    Spacer(Modifier.height(4.dp))
                } else {
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }else{
        // With no program in the slot, a message takes the cell width. Slot 1 stays fully opaque
        // even then, and the others are dimmed like their program cells.
        Text(
            stringResource(ExtendedResIds.no_program),
            modifier = Modifier.width(width.dp).align(Alignment.CenterVertically).alpha(if (index == 1) 1f else 0.6f)
        )
    }
}

/**
 * Maps each ChannelsState to a screen: Loading shows the spinner, NoChannel shows the retry screen
 * wired to onRetryClick, and HasChannels shows the list with its current channel as the selection.
 */
@Composable
internal fun ZappingContent(zappingUiState: ChannelsState, onSelectChannel: (Channel, Program?) -> Unit, onRetryClick:()->Unit, modifier: Modifier = Modifier) {
    when (zappingUiState) {
        is Loading -> {
            showLoadingSpinner()
        }
        is NoChannel -> {
            renderRetryScreen(onRetryClick)
        }
        is HasChannels -> {
            ChannelList(zappingUiState.channelsWithPrograms,zappingUiState.currentChannel, onSelectChannel, modifier = modifier)
        }
    }
}
