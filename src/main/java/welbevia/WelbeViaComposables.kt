/*
 * Renders in-app messages with Jetpack Compose: popups inside a Dialog, banners pinned to the top
 * or bottom with fade animations, and a UI-less effect that runs a pending vote request. The
 * public entry points WelbeViaScreen and WelbeViaBanner collect the view model's popup, banner and
 * vote flows with lifecycle awareness. They pass each message to private layout composables. Every
 * click goes back to the InAppMessageListener together with the action returned by the matching
 * viewModel consume call. Popups use a side-by-side row in landscape and a stacked column
 * otherwise, and both share WelbeViaImages and WelbeViaButtons. Measured sizes and image load
 * results live in remembered state, so the first frame can differ from later ones: placeholder
 * image sizes, and a description that waits for its title's font size.
 */
package welbevia

import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import android.content.res.Configuration
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import inapp.ButtonAxis
import inapp.ButtonStyle
import inapp.InAppMessage.Banner
import inapp.InAppMessage.InAppVote
import inapp.InAppMessage.Popup
import org.slf4j.LoggerFactory
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import java.util.Locale
import coil.request.ImageRequest
import coil.size.Size
import kotlin.math.floor
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import messaging.InAppMessageListener
import app.inappmessaging.R

/**
 * Upper bound for banner images whose height is taken from the measured text column. Taller values
 * are clamped to this height, or to a square of this size.
 */
private val imageBoxMaxHeight = 150.dp
private val logger = LoggerFactory.getLogger("WelbeViaComposable")

/**
 * Picks the dialog width from the window size class, checked in order. A Compact width or a
 * Compact height gives full width, a Medium width gives popupMediumWidth, and anything else gives
 * popupExpandedWidth. Example: a window with Expanded width but Compact height matches the second
 * branch and takes the full width.
 */
@Composable
private fun WelbeViaDialog(
    welbeVia: Popup,
    windowSizeClass: WindowSizeClass,
    onDismiss: () -> Unit,
    onButtonLeftClick: () -> Unit,
    onButtonRightClick: () -> Unit,
    onLinkClick: () -> Unit
) {
    // The remember key rebuilds this state whenever a different windowSizeClass is passed in, so
    // windowSize always equals the current parameter.
    val windowSize by remember(windowSizeClass) { derivedStateOf { windowSizeClass } }

    // Back presses and taps outside the dialog call onDismiss, the same callback the close button
    // uses.
    Dialog(onDismissRequest = { onDismiss() }) {
        var landscape = false
        val modifier = if (windowSize.widthSizeClass == WindowWidthSizeClass.Compact) {
            Modifier.fillMaxWidth()
        } else if (windowSize.heightSizeClass == WindowHeightSizeClass.Compact) {
            Modifier.fillMaxWidth()
        } else if (windowSize.widthSizeClass == WindowWidthSizeClass.Medium) {
            Modifier.width(WelbeViaTheme.dimens.popupMediumWidth)
        } else {
            Modifier.width(WelbeViaTheme.dimens.popupExpandedWidth)
        }
        // verticalScroll lets popup content that is taller than the window scroll inside the
        // dialog instead of being cut off.
        Surface(
            modifier = modifier
                .wrapContentHeight()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = WelbeViaTheme.dimens.popupHorizontalPadding, vertical = 10.dp),
            shape = MaterialTheme.shapes.medium,
            color = WelbeViaTheme.colors.background,
            contentColor = WelbeViaTheme.colors.content
        ) {
            // Orientation is read from LocalConfiguration inside the content, so rotating the
            // device recomposes into the other layout. It does not depend on the width size class:
            // landscape uses the side-by-side WelbeViaPopupContent, and portrait uses the stacked
            // WelbeViaLayout.
            landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (landscape) {
                WelbeViaPopupContent(
                    welbeVia = welbeVia,
                    onDismiss = onDismiss,
                    onButton1Click = onButtonLeftClick,
                    onButton2Click = onButtonRightClick,
                    onLinkClick = onLinkClick
                )
            } else {
                WelbeViaLayout(
                    welbeVia = welbeVia,
                    onDismiss = onDismiss,
                    onButtonLeftClick = onButtonLeftClick,
                    onButtonRightClick = onButtonRightClick,
                    onLinkClick = onLinkClick
                )
            }
        }
    }
}

/**
 * Shows the popup's background image and removes it from composition once loading fails. With a
 * positive backgroundImageRatio the box has a fixed shape and the image is stretched to fill it.
 * Otherwise the box follows the loaded image's own proportions at full width.
 */
@Composable
private fun WelbeViaImage(welbeVia: Popup) {
    // Once set by an Error state, this hides the AsyncImage entirely, so no later state can reset
    // it while this composable stays in composition.
    var imageInFailure by remember { mutableStateOf(false) }
    var imageInSuccess by remember { mutableStateOf(false) }
    if (!imageInFailure) {
        val imageModifier: Modifier
        val contentScale: ContentScale
        // Example: a ratio of 1.5 on a 300 dp wide popup gives a 200 dp tall box, and FillBounds
        // stretches the image to exactly that size.
        if (welbeVia.backgroundImageRatio > 0f) {
            imageModifier = Modifier
                .aspectRatio(welbeVia.backgroundImageRatio)
                .fillMaxWidth()
            contentScale = ContentScale.FillBounds
        } else {
            // Keep a tiny placeholder until the image is loaded, then let it take the full width
            imageModifier = if (!imageInSuccess) {
                Modifier.size(20.dp, 20.dp)
            } else {
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .defaultMinSize(minHeight = 1.dp)
            }
            contentScale = ContentScale.FillWidth
        }
        // Size.ORIGINAL asks for the image's own pixel size, so the decoded bitmap is not limited
        // to the 20 dp placeholder it is first laid out in.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(welbeVia.backgroundImageUrl)
                .size(Size.ORIGINAL)
                .build(),
            contentDescription = welbeVia.title,
            modifier = imageModifier,
            onState = { state ->
                imageInFailure = state is AsyncImagePainter.State.Error
                imageInSuccess = state is AsyncImagePainter.State.Success
            },
            contentScale = contentScale
        )
    }
}

/**
 * Sizes the title first and then the description, in two steps. The title's AutoSizeText reports
 * its chosen font size through onFontSizeChanged. That size is stored and later passed as the
 * description's fontSize. Until that callback runs, the description is not composed at all. With a
 * blank title there is nothing to wait for, so the description appears at once with
 * TextUnit.Unspecified. The description is limited to two lines.
 */
@Composable
fun WelbeViaTitleAndDescription(
    title: String = "",
    description: String = "",
    color: Color
) {
    var waitForTitleToResize by remember { mutableStateOf(true) }
    var maxFontSizeForDescription by remember { mutableStateOf(TextUnit.Unspecified) }

    val shownTitle = title.takeIf { it.isNotBlank() }
    shownTitle?.let {
        AutoSizeText(
            modifier = Modifier.padding(bottom = 2.dp),
            text = it,
            style = WelbeViaTheme.typography.bannerTitle,
            color = color,
            minFontSize = WelbeViaTheme.dimens.titleMinFontSize,
            onFontSizeChanged = { fontSize ->
                maxFontSizeForDescription = fontSize
                waitForTitleToResize = false
            }
        )
    }
    // These writes run during composition. Writing the same values again on later passes is not a
    // state change, so they do not cause further recompositions.
    if (shownTitle == null) {
        maxFontSizeForDescription = TextUnit.Unspecified
        waitForTitleToResize = false
    }
    // The description is limited to the font size chosen for the title
    if (!waitForTitleToResize) {
        description.takeIf { it.isNotBlank() }?.let {
            AutoSizeText(
                text = it,
                style = WelbeViaTheme.typography.bannerSubtitle,
                color = color,
                maxLines = 2,
                fontSize = maxFontSizeForDescription
            )
        }
    }
}

/**
 * Landscape popup layout: the images and the texts each take weight 1f, so each gets half the row
 * when both are present, and a lone child takes the whole row. Both children report their measured
 * heights. When the image column is shorter than the text column, the images get a 7 dp start
 * inset. The close button is drawn over the top-end corner of the Box.
 */
@Composable
private fun WelbeViaPopupContent(
    modifier: Modifier = Modifier,
    welbeVia: Popup,
    onDismiss: () -> Unit,
    onButton1Click: () -> Unit,
    onButton2Click: () -> Unit,
    onLinkClick: () -> Unit
) {
    // Both heights start at 0, so imageSmallerThanTexts is false on the first frame. The start
    // padding can only appear on a later frame, after both sizes have been measured.
    var imageBoxHeight by remember { mutableIntStateOf(0) }
    var textsAndButtonsHeight by remember { mutableIntStateOf(0) }
    val imageSmallerThanTexts by remember { derivedStateOf { imageBoxHeight < textsAndButtonsHeight } }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The image column is composed only when at least one of the two image URLs is
            // non-blank.
            if (!welbeVia.backgroundImageUrl.isNullOrBlank() || !welbeVia.imageIconUrl.isNullOrBlank()) {
                val imagesModifier = Modifier
                    .weight(1f)
                    .onSizeChanged { imageBoxHeight = it.height }
                WelbeViaImages(
                    modifier = if (imageSmallerThanTexts) {
                        imagesModifier.then(Modifier.padding(start = 7.dp))
                    } else {
                        imagesModifier
                    },
                    welbeVia = welbeVia
                )
            }

            // True only when every text field and label is null or blank. In that case the
            // text-and-buttons column is not composed, and the images alone fill the row.
            val isEmpty = welbeVia.title.isNullOrBlank() &&
                welbeVia.description.isNullOrBlank() &&
                welbeVia.button1Label.isNullOrBlank() &&
                welbeVia.button2Label.isNullOrBlank() &&
                welbeVia.linkLabel.isNullOrBlank() &&
                welbeVia.cgu.isNullOrBlank()
            if (!isEmpty) {
                val textsModifier = Modifier
                    .onSizeChanged { textsAndButtonsHeight = it.height }
                    .weight(1f)
                // With a close button, a 32 dp top padding keeps the text column clear of the
                // overlaid button. This padding sits after onSizeChanged in the chain, so
                // textsAndButtonsHeight includes it.
                WelbeViaButtons(
                    modifier = if (welbeVia.buttonCloseAction != null) {
                        textsModifier.padding(top = 32.dp)
                    } else {
                        textsModifier
                    },
                    welbeVia = welbeVia,
                    onButton1Click = onButton1Click,
                    onButton2Click = onButton2Click,
                    onLinkClick = onLinkClick
                )
            }
        }

        // Produces a 42 dp box inset 7 dp from the top-end corner, with 3 dp of inner padding
        // around the icon. It is drawn after the Row, so it sits on top of the content.
        if (welbeVia.buttonCloseAction != null) {
            WelbeViaCloseButton(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(7.dp)
                    .size(42.dp)
                    .padding(3.dp),
                onClick = onDismiss
            )
        }
    }
}

/**
 * Portrait popup layout: the images are stacked above the text-and-buttons column. The close
 * button overlays the top-end corner of the image box, so it stays visible even when there is no
 * image.
 */
@Composable
private fun WelbeViaLayout(
    modifier: Modifier = Modifier,
    welbeVia: Popup,
    onDismiss: () -> Unit,
    onButtonLeftClick: () -> Unit,
    onButtonRightClick: () -> Unit,
    onLinkClick: () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        val isEmpty = welbeVia.title.isNullOrBlank() &&
            welbeVia.description.isNullOrBlank() &&
            welbeVia.button1Label.isNullOrBlank() &&
            welbeVia.button2Label.isNullOrBlank() &&
            welbeVia.linkLabel.isNullOrBlank() &&
            welbeVia.cgu.isNullOrBlank()

        // The 7 dp gap below the images is added only when a text column follows. A popup with
        // images alone gets no trailing space.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = (if (isEmpty) 0 else 7).dp)
        ) {
            WelbeViaImages(welbeVia = welbeVia)

            if (welbeVia.buttonCloseAction != null) {
                WelbeViaCloseButton(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(7.dp)
                        .size(42.dp)
                        .padding(3.dp),
                    color = welbeVia.buttonCloseColor,
                    onClick = onDismiss
                )
            }
        }

        if (!isEmpty) {
            WelbeViaButtons(
                welbeVia = welbeVia,
                onButton1Click = onButtonLeftClick,
                onButton2Click = onButtonRightClick,
                onLinkClick = onLinkClick
            )
        }
    }
}

/**
 * Shows the icon image. A missing or non-positive dimension falls back to 120 dp. FillBounds is
 * used only when both dimensions are given, so the image is stretched to that exact box; otherwise
 * Fit keeps its proportions. Example: width 200 and height 0 gives a 200 x 120 dp box with Fit. A
 * failed load removes the icon and is never reset.
 */
@Composable
private fun WelbeViaLogo(modifier: Modifier = Modifier, welbeVia: Popup) {
    var imageInFailure by remember { mutableStateOf(false) }
    if (!imageInFailure) {
        val imageWidth = if (welbeVia.imageIconWidth > 0) welbeVia.imageIconWidth else 120
        val imageHeight = if (welbeVia.imageIconHeight > 0) welbeVia.imageIconHeight else 120
        val contentScale = if (welbeVia.imageIconWidth > 0 && welbeVia.imageIconHeight > 0) {
            ContentScale.FillBounds
        } else {
            ContentScale.Fit
        }
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(welbeVia.imageIconUrl)
                .crossfade(true)
                .build(),
            contentDescription = welbeVia.title,
            modifier = modifier
                .padding(start = 0.dp, top = 21.dp, end = 0.dp, bottom = 14.dp)
                .size(imageWidth.dp, imageHeight.dp),
            onState = { state ->
                if (state is AsyncImagePainter.State.Error) {
                    imageInFailure = true
                }
            },
            contentScale = contentScale
        )
    }
}

/**
 * Stacks the background image and the icon in one Box, with the icon centred on top. If only the
 * icon URL is set, the Box wraps the icon alone.
 */
@Composable
private fun WelbeViaImages(modifier: Modifier = Modifier, welbeVia: Popup) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        if (!welbeVia.backgroundImageUrl.isNullOrBlank()) {
            WelbeViaImage(welbeVia)
        }
        if (!welbeVia.imageIconUrl.isNullOrBlank()) {
            WelbeViaLogo(modifier = Modifier.align(Alignment.Center), welbeVia = welbeVia)
        }
    }
}

/**
 * Column of title, description, buttons, link and cgu footer, in that order. Each element is
 * skipped when its text is null or blank. A popup with only a description therefore shows a single
 * text block with no buttons.
 */
@Composable
private fun WelbeViaButtons(
    modifier: Modifier = Modifier,
    welbeVia: Popup,
    onButton1Click: () -> Unit,
    onButton2Click: () -> Unit,
    onLinkClick: () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 3.dp, end = 0.dp, bottom = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        welbeVia.title?.takeIf { it.isNotBlank() }?.let { title ->
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 15.dp, vertical = 7.dp),
                color = WelbeViaTheme.colors.content,
                style = WelbeViaTheme.typography.popupTitle
            )
        }

        welbeVia.description?.takeIf { it.isNotBlank() }?.let { description ->
            Text(
                text = description,
                modifier = Modifier.padding(horizontal = 15.dp, vertical = 7.dp),
                color = WelbeViaTheme.colors.content,
                style = WelbeViaTheme.typography.popupSubtitle
            )
        }

        // Buttons are stacked when buttonAxis is VERTICAL, or when it is null and the theme
        // setting asks for vertical buttons. Any other axis lays them out in a row. Example: a
        // null axis with verticalButtons false gives the row.
        val verticalButtons = welbeVia.buttonAxis == ButtonAxis.VERTICAL ||
            (welbeVia.buttonAxis == null && WelbeViaTheme.settings.verticalButtons)
        if (verticalButtons) {
            // The default styles depend on the layout: stacked buttons default button1 to PRIMARY
            // and button2 to SECONDARY, while the row defaults them the other way around. An
            // explicit style on the message always wins.
            welbeVia.button1Label?.takeIf { it.isNotBlank() }?.let { button1Label ->
                AppButton(
                    modifier = Modifier.padding(horizontal = 30.dp, vertical = 7.dp),
                    label = button1Label,
                    buttonStyle = welbeVia.button1Style ?: ButtonStyle.PRIMARY,
                    buttonTextStyle = WelbeViaTheme.typography.popupButton,
                    fillMaxWidth = true,
                    minHeight = WelbeViaTheme.dimens.popupButtonMinHeight,
                    onClick = { onButton1Click() }
                )
            }

            welbeVia.button2Label?.takeIf { it.isNotBlank() }?.let { button2Label ->
                AppButton(
                    modifier = Modifier.padding(horizontal = 30.dp, vertical = 7.dp),
                    label = button2Label,
                    buttonStyle = welbeVia.button2Style ?: ButtonStyle.SECONDARY,
                    buttonTextStyle = WelbeViaTheme.typography.popupButton,
                    fillMaxWidth = true,
                    minHeight = WelbeViaTheme.dimens.popupButtonMinHeight,
                    onClick = { onButton2Click() }
                )
            }
        } else {
            // Each button in the row has weight 1f, so two buttons share the width equally. When
            // only one label is present, that button takes the whole row.
            Row(modifier = Modifier.padding(horizontal = 30.dp, vertical = 7.dp)) {
                welbeVia.button1Label?.takeIf { it.isNotBlank() }?.let { button1Label ->
                    AppButton(
                        modifier = Modifier
                            .padding(horizontal = 7.dp, vertical = 0.dp)
                            .weight(1f),
                        label = button1Label,
                        buttonStyle = welbeVia.button1Style ?: ButtonStyle.SECONDARY,
                        buttonTextStyle = WelbeViaTheme.typography.popupButton,
                        fillMaxWidth = true,
                        minHeight = WelbeViaTheme.dimens.popupButtonMinHeight,
                        onClick = { onButton1Click() }
                    )
                }

                welbeVia.button2Label?.takeIf { it.isNotBlank() }?.let { button2Label ->
                    AppButton(
                        modifier = Modifier
                            .padding(horizontal = 7.dp, vertical = 0.dp)
                            .weight(1f),
                        label = button2Label,
                        buttonStyle = welbeVia.button2Style ?: ButtonStyle.PRIMARY,
                        buttonTextStyle = WelbeViaTheme.typography.popupButton,
                        fillMaxWidth = true,
                        minHeight = WelbeViaTheme.dimens.popupButtonMinHeight,
                        onClick = { onButton2Click() }
                    )
                }
            }
        }

        // The whole row is clickable, including the optional icon. The icon is drawn only when the
        // theme provides a linkIcon resource, and its 6 dp end padding sits inside linkIconSize.
        welbeVia.linkLabel?.takeIf { it.isNotBlank() }?.let { linkLabel ->
            Row(
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = 7.dp)
                    .clickable { onLinkClick() },
                verticalAlignment = Alignment.CenterVertically
            ) {
                WelbeViaTheme.settings.linkIcon?.let { linkIcon ->
                    Icon(
                        painter = painterResource(linkIcon),
                        contentDescription = linkLabel,
                        modifier = Modifier
                            .size(WelbeViaTheme.dimens.linkIconSize)
                            .padding(start = 0.dp, top = 0.dp, end = 6.dp, bottom = 0.dp),
                        tint = WelbeViaTheme.colors.linkIcon
                    )
                }
                Text(
                    text = linkLabel,
                    color = WelbeViaTheme.colors.link,
                    style = WelbeViaTheme.typography.popupLink
                )
            }
        }

        welbeVia.cgu?.takeIf { it.isNotBlank() }?.let { footer ->
            Text(
                text = footer,
                modifier = Modifier.padding(horizontal = 15.dp, vertical = 7.dp),
                color = WelbeViaTheme.colors.content,
                style = WelbeViaTheme.typography.popupCgu
            )
        }
    }
}

/**
 * Sizes the banner image and hides it after a failed load. The caller passes whether the banner
 * has text as gravityTop and the measured text column height in pixels as height. Explicit
 * imageWidth and imageHeight take priority. Otherwise an image beside text follows the text height
 * up to imageBoxMaxHeight. An image without text fills the width.
 */
@Composable
private fun WelbeViaBannerImage(welbeVia: Banner, gravityTop: Boolean, height: Int) {
    var imageInFailure by remember { mutableStateOf(false) }
    var imageInSuccess by remember { mutableStateOf(false) }
    if (!imageInFailure) {
        // This is the default scaling for the size-less cases. The branches below override it when
        // only one dimension is fixed, and when the clamped square is used.
        var contentScale = if (gravityTop) ContentScale.FillHeight else ContentScale.FillWidth
        val imageModifier: Modifier
        if (welbeVia.imageRatio <= 0f) {
            imageModifier = if (welbeVia.imageWidth > 0 && welbeVia.imageHeight > 0) {
                Modifier.size(welbeVia.imageWidth.dp, welbeVia.imageHeight.dp)
            } else if (welbeVia.imageWidth > 0) {
                contentScale = ContentScale.FillWidth
                Modifier.width(welbeVia.imageWidth.dp)
            } else if (welbeVia.imageHeight > 0) {
                contentScale = ContentScale.FillHeight
                Modifier.height(welbeVia.imageHeight.dp)
            } else if (!gravityTop) {
                contentScale = ContentScale.FillWidth
                if (!imageInSuccess) Modifier.size(500.dp, 80.dp) else Modifier.fillMaxWidth()
            } else if (height <= 0) {
                Modifier.size(80.dp, 80.dp)
            } else {
                // Converts the measured pixel height to dp and rounds it down. Example: 330 px at
                // density 3.0 gives 110 dp, which is under 150 dp, so the image is 110 dp tall.
                // Example: 600 px gives 200 dp, so the image becomes a 150 dp square with Fit
                // instead.
                val heightInDp = floor(with(LocalDensity.current) { height.toDp() }.value)
                if (heightInDp.dp < imageBoxMaxHeight) {
                    Modifier.height(heightInDp.dp)
                } else {
                    contentScale = ContentScale.Fit
                    Modifier.size(imageBoxMaxHeight, imageBoxMaxHeight)
                }
            }
        } else {
            // With a known ratio, one dimension is fixed and aspectRatio derives the other.
            // Example: imageRatio 2 with imageHeight 60 gives a 120 x 60 dp image, stretched by
            // FillBounds.
            contentScale = ContentScale.FillBounds
            val sizeModifier = if (welbeVia.imageHeight > 0) {
                Modifier.height(welbeVia.imageHeight.dp)
            } else if (welbeVia.imageWidth > 0) {
                Modifier.width(welbeVia.imageWidth.dp)
            } else {
                val heightInDp = floor(with(LocalDensity.current) { height.toDp() }.value)
                // The measured height is clamped first. When height is 0, heightInDp is 0, so the
                // later branches choose an 80 dp height beside text, or full width without text.
                if (heightInDp.dp > imageBoxMaxHeight) {
                    Modifier.height(imageBoxMaxHeight)
                } else if (height > 0) {
                    Modifier.height(heightInDp.dp)
                } else if (gravityTop) {
                    Modifier.height(80.dp)
                } else {
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                }
            }
            imageModifier = Modifier.then(sizeModifier.aspectRatio(welbeVia.imageRatio))
        }
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(welbeVia.imageUrl)
                .crossfade(true)
                .build(),
            contentDescription = welbeVia.title,
            modifier = imageModifier,
            onState = { state ->
                imageInFailure = state is AsyncImagePainter.State.Error
                imageInSuccess = state is AsyncImagePainter.State.Success
            },
            contentScale = contentScale
        )
    } else if (welbeVia.buttonCloseAction != null) {
        Spacer(modifier = Modifier.size(25.dp, 25.dp))
    }
}

/**
 * Banner layout: a clickable shadowed Surface that holds a background Box, and inside it a Row
 * with the image, a text column, and an optional close button overlay. The text column reports its
 * height into rowHeight, and the image uses that height to match the text beside it.
 */
@Composable
private fun WelbeViaBannerLayout(
    welbeVia: Banner,
    onLinkButtonClick: () -> Unit,
    onCloseButtonClick: () -> Unit
) {
    var rowHeight by remember { mutableIntStateOf(0) }

    var backgroundModifier: Modifier = Modifier
        .wrapContentHeight()
        .fillMaxWidth()
    val horizontalGradientStartColor = welbeVia.backgroundColorLeft
    val horizontalGradientEndColor = welbeVia.backgroundColorRight
    val verticalGradientStartColor = welbeVia.backgroundColorTop
    val verticalGradientEndColor = welbeVia.backgroundColorBottom
    // Background precedence: a horizontal gradient when both left and right colours are set.
    // Otherwise a vertical gradient when both top and bottom colours are set. Otherwise the solid
    // backgroundColor, or the theme background. The colours are packed ARGB ints converted with
    // Color(Int). A single gradient end alone is ignored.
    backgroundModifier = if (horizontalGradientStartColor != null && horizontalGradientEndColor != null) {
        backgroundModifier.background(
            Brush.horizontalGradient(listOf(Color(horizontalGradientStartColor), Color(horizontalGradientEndColor)))
        )
    } else if (verticalGradientStartColor != null && verticalGradientEndColor != null) {
        backgroundModifier.background(
            Brush.verticalGradient(listOf(Color(verticalGradientStartColor), Color(verticalGradientEndColor)))
        )
    } else {
        backgroundModifier.background(
            welbeVia.backgroundColor?.let { Color(it) } ?: WelbeViaTheme.colors.background
        )
    }

    var surfaceModifier = Modifier
        .wrapContentHeight()
        .fillMaxWidth()
    // When a button label exists, tapping anywhere on the banner triggers the same action as the
    // button itself.
    if (!welbeVia.buttonLabel.isNullOrEmpty()) {
        surfaceModifier = surfaceModifier.then(Modifier.clickable { onLinkButtonClick() })
    }

    Surface(modifier = surfaceModifier, shape = RectangleShape, shadowElevation = 5.dp) {
        // The vertical margin is applied inside the background modifier, so the background colour
        // also fills the margin area.
        Box(modifier = backgroundModifier.padding(horizontal = 0.dp, vertical = welbeVia.margin.dp)) {
            // Without any text the Row centres its content, so an image-only banner sits in the
            // middle.
            val hasText = !welbeVia.title.isNullOrBlank() ||
                !welbeVia.description.isNullOrBlank() ||
                !welbeVia.buttonLabel.isNullOrBlank()

            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                horizontalArrangement = if (hasText) Arrangement.Start else Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (!welbeVia.imageUrl.isNullOrBlank()) {
                    WelbeViaBannerImage(welbeVia, hasText, rowHeight)
                } else if (welbeVia.buttonCloseAction != null && hasText) {
                    Spacer(modifier = Modifier.size(25.dp, 25.dp))
                }

                if (hasText) {
                    Column(
                        modifier = Modifier
                            .onSizeChanged {
                                // The value is written only when the height actually changes,
                                // which avoids invalidating readers of rowHeight with an identical
                                // value on every layout pass.
                                if (rowHeight != it.height) {
                                    rowHeight = it.height
                                }
                            }
                            .weight(1f)
                            .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 7.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // autoResizeText switches to WelbeViaTitleAndDescription, where the
                        // description's font size follows the title's. Otherwise both texts use
                        // their fixed typography styles.
                        if (welbeVia.autoResizeText) {
                            WelbeViaTitleAndDescription(
                                title = welbeVia.title ?: "",
                                description = welbeVia.description ?: "",
                                color = welbeVia.textColor?.let { Color(it) } ?: WelbeViaTheme.colors.content
                            )
                        } else {
                            welbeVia.title?.takeIf { it.isNotBlank() }?.let { title ->
                                Text(
                                    text = title,
                                    modifier = Modifier.padding(bottom = 2.dp),
                                    color = welbeVia.textColor?.let { Color(it) } ?: WelbeViaTheme.colors.content,
                                    style = WelbeViaTheme.typography.bannerTitle
                                )
                            }
                            welbeVia.description?.takeIf { it.isNotBlank() }?.let { description ->
                                Text(
                                    text = description,
                                    color = welbeVia.textColor?.let { Color(it) } ?: WelbeViaTheme.colors.content,
                                    style = WelbeViaTheme.typography.bannerSubtitle
                                )
                            }
                        }

                        welbeVia.buttonLabel?.takeIf { it.isNotBlank() }?.let { buttonLabel ->
                            AppButton(
                                modifier = Modifier.padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 0.dp),
                                label = buttonLabel,
                                buttonStyle = welbeVia.buttonStyle ?: ButtonStyle.SECONDARY,
                                buttonTextStyle = WelbeViaTheme.typography.bannerButton,
                                fillMaxWidth = false,
                                autoResize = welbeVia.autoResizeText,
                                minHeight = WelbeViaTheme.dimens.bannerButtonMinHeight,
                                onClick = onLinkButtonClick
                            )
                        }
                    }

                    // This spacer reserves room for the overlaid close button at the end of the
                    // row, so the text does not run under it.
                    if (welbeVia.buttonCloseAction != null) {
                        Spacer(modifier = Modifier.size(25.dp, 25.dp))
                    }
                }
            }

            // Produces a 28 dp box inset 6 dp from the top-end corner, with 3 dp of inner padding.
            // It is drawn after the Row, so it lies above the text.
            if (welbeVia.buttonCloseAction != null) {
                WelbeViaCloseButton(
                    modifier = Modifier
                        .padding(6.dp)
                        .size(28.dp)
                        .padding(3.dp)
                        .align(Alignment.TopEnd),
                    color = welbeVia.buttonCloseColor,
                    onClick = onCloseButtonClick
                )
            }
        }
    }
}

/**
 * The tint comes from an ARGB int when one is given, otherwise from the theme's content colour.
 */
@Composable
private fun WelbeViaCloseButton(modifier: Modifier = Modifier, color: Int? = null, onClick: () -> Unit) {
    IconButton(onClick = { onClick() }, modifier = modifier) {
        Icon(
            painter = painterResource(R.drawable.in_app_msg_close),
            contentDescription = stringResource(R.string.in_app_msg_close),
            tint = color?.let { Color(it) } ?: WelbeViaTheme.colors.content
        )
    }
}

/**
 * Public banner host for one screen edge. Each call shows the view model's banner only when the
 * banner's gravityTop equals onTop. Two calls, one with true and one with false, can therefore
 * share one view model. Both default transitions are fades delayed by 150 ms.
 */
@Composable
fun WelbeViaBanner(
    onTop: Boolean,
    viewModel: InAppMessageViewModel,
    clickListener: InAppMessageListener,
    enterTransition: EnterTransition = fadeIn(animationSpec = tween(delayMillis = 150)),
    exitTransition: ExitTransition = fadeOut(animationSpec = tween(delayMillis = 150))
) {
    WelbeViaVisibility(clickListener, onTop, viewModel, enterTransition, exitTransition)
}

@Composable
private fun WelbeViaVisibility(
    clickListener: InAppMessageListener,
    onTop: Boolean,
    viewModel: InAppMessageViewModel,
    enterTransition: EnterTransition,
    exitTransition: ExitTransition
) {
    // Example: the flow emits a top banner and then null. For onTop true, visible becomes false
    // while banner still holds the top banner, so the fade-out can run on real content.
    val bannerState = viewModel.banner.collectAsStateWithLifecycle()
    // The last matching banner is kept so that it stays displayed during the exit animation
    var banner by remember { mutableStateOf<Banner?>(null) }
    val visible = bannerState.value?.let { onTop == it.gravityTop } ?: false
    if (visible) {
        banner = bannerState.value
    }

    AnimatedVisibility(
        visible = visible, enter = enterTransition, exit = exitTransition
    ) {
        banner?.let { shownBanner ->
            WelbeViaBannerLayout(
                welbeVia = shownBanner,
                onLinkButtonClick = {
                    clickListener.onActionClicked(shownBanner, viewModel.consumeBannerAction())
                },
                onCloseButtonClick = viewModel::consumeBannerDismissAction
            )
        }
    }
}

/**
 * Public popup entry point. It shows the current popup and, in the same composition, runs any
 * pending vote request. Neither child emits anything while its flow holds null.
 */
@Composable
fun WelbeViaScreen(
    windowSizeClass: WindowSizeClass,
    viewModel: InAppMessageViewModel,
    clickListener: InAppMessageListener
) {
    WelbeViaPopupHost(windowSizeClass, viewModel, clickListener)
    WelbeViaFetchImage(viewModel = viewModel)
}

@Composable
private fun WelbeViaPopupHost(
    windowSizeClass: WindowSizeClass,
    viewModel: InAppMessageViewModel,
    clickListener: InAppMessageListener
) {
    // A non-null popup composes the dialog, and null removes it. Each click calls one consume
    // method and forwards its result to the listener: left uses consumePopupAction, right uses
    // consumePopupDismissAction, and the link uses consumePopupOtherAction. Dismissing calls
    // consumePopupShownAction and does not notify the listener.
    val welbeViaPopup = viewModel.popup.collectAsStateWithLifecycle().value
    if (welbeViaPopup != null) {
        WelbeViaDialog(
            welbeVia = welbeViaPopup,
            windowSizeClass = windowSizeClass,
            onDismiss = viewModel::consumePopupShownAction,
            onButtonLeftClick = {
                clickListener.onActionClicked(welbeViaPopup, viewModel.consumePopupAction())
            },
            onButtonRightClick = {
                clickListener.onActionClicked(welbeViaPopup, viewModel.consumePopupDismissAction())
            },
            onLinkClick = {
                clickListener.onActionClicked(welbeViaPopup, viewModel.consumePopupOtherAction())
            }
        )
    }
}

/**
 * Runs the pending vote request in a LaunchedEffect keyed by the message id. A request with a new
 * id cancels the running effect and starts another. Re-emissions with the same id do not restart
 * it. A change to null cancels the effect without starting a new one.
 */
@Composable
private fun WelbeViaFetchImage(viewModel: InAppMessageViewModel) {
    val context = LocalContext.current
    val request by viewModel.vote.collectAsStateWithLifecycle()
    LaunchedEffect(request?.welbeVia?.id) {
        request?.let { pendingRequest ->
            val vote = pendingRequest.welbeVia as InAppVote
            runWelbeViaRequest(
                context,
                { viewModel.reportVoteView(vote, pendingRequest.screenName) },
                { reason, detail, exception ->
                    viewModel.reportVoteError(vote, reason, detail, exception)
                }
            )
            // Completion is reported after success or failure, since runWelbeViaRequest returns
            // only when it has finished.
            viewModel.clearVote(vote)
        }
    }
}

/**
 * Draws a themed button. PRIMARY uses the primary colours, brush, border and elevation, and every
 * other style uses the secondary ones. A border is drawn only when the theme border colour is not
 * Unspecified. Labels are uppercased when the theme setting asks for it.
 */
@Composable
private fun AppButton(
    modifier: Modifier = Modifier,
    label: String,
    buttonStyle: ButtonStyle,
    buttonTextStyle: TextStyle,
    fillMaxWidth: Boolean,
    autoResize: Boolean = false,
    minHeight: Dp,
    onClick: () -> Unit
) {
    var text = label
    if (WelbeViaTheme.settings.uppercaseButtons) {
        // Locale.ROOT makes the uppercasing independent of the device language, so letters such as
        // i map the same way on every device.
        text = label.uppercase(Locale.ROOT)
    }

    val buttonColors: ButtonColors
    val brush: Brush?
    val border: BorderStroke?
    val elevation: Dp
    if (buttonStyle == ButtonStyle.PRIMARY) {
        buttonColors = ButtonDefaults.buttonColors(
            containerColor = WelbeViaTheme.colors.primaryButtonBackground,
            contentColor = WelbeViaTheme.colors.primaryButtonContent
        )
        brush = WelbeViaTheme.brushes.primaryButton
        border = if (WelbeViaTheme.colors.primaryButtonBorder == Color.Unspecified) {
            null
        } else {
            BorderStroke(1.dp, WelbeViaTheme.colors.primaryButtonBorder)
        }
        elevation = WelbeViaTheme.dimens.primaryButtonElevation
    } else {
        buttonColors = ButtonDefaults.buttonColors(
            containerColor = WelbeViaTheme.colors.secondaryButtonBackground,
            contentColor = WelbeViaTheme.colors.secondaryButtonContent
        )
        brush = WelbeViaTheme.brushes.secondaryButton
        border = if (WelbeViaTheme.colors.secondaryButtonBorder == Color.Unspecified) {
            null
        } else {
            BorderStroke(1.dp, WelbeViaTheme.colors.secondaryButtonBorder)
        }
        elevation = WelbeViaTheme.dimens.secondaryButtonElevation
    }

    // contentPadding is zero so the inner brush Box can reach the button's edges. The button shape
    // clips that Box, so the gradient follows the rounded outline. The 15 dp by 2 dp text padding
    // is then applied inside the Box instead.
    Button(
        onClick = { onClick() },
        modifier = (if (fillMaxWidth) modifier.then(Modifier.fillMaxWidth()) else modifier)
            .defaultMinSize(minWidth = WelbeViaTheme.dimens.buttonMinWidth, minHeight = minHeight),
        shape = WelbeViaTheme.shapes.button,
        colors = buttonColors,
        elevation = ButtonDefaults.buttonElevation(defaultElevation = elevation),
        border = border,
        contentPadding = PaddingValues(0.dp)
    ) {
        // With fillMaxWidth, both the button and this inner Box fill the width, so the brush
        // covers the whole button rather than just the text area.
        val contentModifier = (if (brush != null) Modifier.then(Modifier.background(brush)) else Modifier)
            .padding(horizontal = 15.dp, vertical = 2.dp)
        Box(
            modifier = if (fillMaxWidth) contentModifier.then(Modifier.fillMaxWidth()) else contentModifier,
            contentAlignment = Alignment.Center
        ) {
            // autoResize hands the label to AutoSizeText with the button text style. Otherwise a
            // plain Text draws it at that style's size.
            if (autoResize) {
                AutoSizeText(modifier = Modifier, text = text, style = buttonTextStyle)
            } else {
                Text(text = text, modifier = Modifier, style = buttonTextStyle)
            }
        }
    }
}
