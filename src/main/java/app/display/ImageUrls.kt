/*
 * Resolves image URLs from a catalog image list. getImageUrl maps the requested ImageFormat to one
 * ImageType and expands each fallback format into its compatible types. It then lets ImageResolver
 * pick the image and adjusts that image's URL. The large square and landscape helpers fix the size
 * to LARGE and choose the format.
 */
package app.display

import android.content.Context
import app.Strings
import app.catalog.Image
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import app.media.ImageLogger
import app.media4.ImageResolver
import app.media4.ImageType

fun List<Image>.findImageForFormat(
    imageFormat: ImageFormat,
    withTitle: Boolean?,
    fallbackFormats: List<ImageType>
): Image? = ImageResolver.find(
    formats = this,
    format = when (imageFormat) {
        // The primary lookup asks for a single type per format. For FORMAT_LOGO only LOGO_WHITE is
        // requested here, so LOGO is reachable only through fallbackFormats.
        app.catalog2.ImageFormat.FORMAT_16_9 -> app.media4.ImageType.LANDSCAPE
        app.catalog2.ImageFormat.FORMAT_2_3 -> app.media4.ImageType.PORTRAIT
        app.catalog2.ImageFormat.FORMAT_1_1 -> app.media4.ImageType.SQUARE
        app.catalog2.ImageFormat.FORMAT_LOGO -> app.media4.ImageType.LOGO_WHITE
        app.catalog2.ImageFormat.FORMAT_LOGO_HOME -> app.media4.ImageType.LOGO_HOME
        app.catalog2.ImageFormat.FORMAT_PROGRAM_LOGO -> app.media4.ImageType.PROGRAM_LOGO
        app.catalog2.ImageFormat.FORMAT_BANNER -> app.media4.ImageType.BANNER
        app.catalog2.ImageFormat.FORMAT_LARGE_BANNER -> app.media4.ImageType.LARGE_BANNER
    },
    withTitle = withTitle,
    fallbackFormats = fallbackFormats
)

fun List<Image>.getImageUrl(
    context: Context,
    imageSize: TextSize,
    imageFormat: ImageFormat,
    fallbackFormats: List<ImageFormat> = emptyList(),
    imageWithTitleMandatory: Boolean = false
): String? = findImageForFormat(
    imageFormat = imageFormat,
    withTitle = imageWithTitleMandatory,
    fallbackFormats = fallbackFormats.expandFormats()
)?.let { image ->
    when {
        // A URL that already carries ?h= is returned unchanged instead of getting the size label.
        // JPEG program logos are also returned unchanged, but are first reported to ImageLogger
        // with the file name after the last slash.
        image.url.contains("?h=") -> image.url
        imageFormat == ImageFormat.FORMAT_PROGRAM_LOGO && image.url.isJpegUrl() ->
            image.url.also {
                ImageLogger.report(
                    context.getString(Strings.logoHint),
                    image.url.substringAfterLast("/")
                )
            }

        else -> image.url + imageSize.getLabel(context)
    }
}

fun List<Image>.getLargeSquareImageUrl(
    context: Context
): String? = getImageUrl(
    context = context,
    imageSize = TextSize.LARGE,
    imageFormat = ImageFormat.FORMAT_1_1
)

fun List<Image>.getLargeLandscapeImageUrl(
    context: Context
): String? = getImageUrl(
    context = context,
    imageSize = TextSize.LARGE,
    imageFormat = ImageFormat.FORMAT_16_9
)

/**
 * Only the end of the whole string is checked, so a URL with a query after the extension is not
 * treated as JPEG.
 */
fun String.isJpegUrl(): Boolean = endsWith(".jpg", ignoreCase = true) || endsWith(
    ".jpeg",
    ignoreCase = true
)

/**
 * Order is kept as each format's types are appended in turn, so [FORMAT_LOGO, FORMAT_16_9] expands
 * to LOGO_WHITE, LOGO, LANDSCAPE.
 */
fun List<ImageFormat>.expandFormats(): List<ImageType> =
    flatMap { it.getCompatibleFormats() }

fun ImageFormat.getCompatibleFormats(): List<ImageType> = when (this) {
    ImageFormat.FORMAT_16_9 -> listOf(ImageType.LANDSCAPE)
    ImageFormat.FORMAT_2_3 -> listOf(ImageType.PORTRAIT)
    ImageFormat.FORMAT_1_1 -> listOf(ImageType.SQUARE)
    ImageFormat.FORMAT_LOGO -> listOf(ImageType.LOGO_WHITE, ImageType.LOGO)
    ImageFormat.FORMAT_LOGO_HOME -> listOf(ImageType.LOGO_HOME)
    ImageFormat.FORMAT_PROGRAM_LOGO -> listOf(ImageType.PROGRAM_LOGO)
    ImageFormat.FORMAT_BANNER -> listOf(ImageType.BANNER)
    ImageFormat.FORMAT_LARGE_BANNER -> listOf(ImageType.LARGE_BANNER)
}
