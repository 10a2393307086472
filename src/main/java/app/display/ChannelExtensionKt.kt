/*
 * Turns a Channel into image URLs and into the ChannelDto and EpgItem models. The two build
 * functions differ only in the image type they look up.
 */
package app.display

import android.content.Context
import app.catalog2.EpgItem
import app.catalog2.ImageSuffixProvider
import app.channel.Channel
import app.channel2.ChannelDto

private val LOG = org.slf4j.LoggerFactory.getLogger("ChannelExtension")

fun Channel.buildBigColorBgUrl(context: Context, imageSuffixProvider: ImageSuffixProvider?): String? {
    val bgImage = images.firstOrNull { it.type == "big-color-bg" }
    val url = bgImage?.url
    // The first image of that type wins. If there is none, the result is null. Otherwise the
    // provider's label is appended, or nothing when the provider or its label is null.
    return url?.let { it + imageSuffixProvider?.getLabel(context).orEmpty() }
}

fun Channel.buildBigWhiteUrl(context: Context, imageSuffixProvider: ImageSuffixProvider?): String? {
    val bgImage = images.firstOrNull { it.type == "big-white" }
    val url = bgImage?.url
    return url?.let { it + imageSuffixProvider?.getLabel(context).orEmpty() }
}

fun Channel.getBigWhiteUrl(): String? = images.firstOrNull { it.type == "big-white" }?.url

/**
 * A channel without a big-white image gets an empty string, so the model never holds a null URL.
 */
fun Channel.toChannelModel() = ChannelDto(
    id,
    title,
    getBigWhiteUrl() ?: "",
    isAccess,
    epgId,
    serviceId,
    isStreamAvailable,
    canCast
)

/**
 * The last argument is true only when replayCatalogId is set.
 */
fun Channel.toChannelSummary() = EpgItem(id, serviceId, epgId, title, number, isFast, replayCatalogId != null)
