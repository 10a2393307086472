/*
 * Extension functions on ContentDetails that build what pages, players and sharing use: a FipData
 * summary, a MediaContent playback item with its nielsen fields, and text labels for subtitles,
 * countries, origin, episode numbers, full titles and share titles. Label and badge helpers go
 * through EpisodeLabel, ItemKind and StatusMapper, and getFullTitle builds on buildEpisodeLabel,
 * which in turn uses buildBadge. The functions keep no state and read only the receiver and their
 * arguments.
 */
package app.display

import android.content.Context
import android.text.TextUtils
import app.Strings
import app.catalog.ContentDetails
import app.catalog.Store
import app.catalog.Universe
import app.catalog2.FipData
import app.catalog2.ItemKind
import app.catalog2.MediaContent
import app.catalog2.PlayerScreen
import app.catalog2.SeriesInfo
import app.media.EpisodeLabel
import app.media.StatusMapper
import app.media4.MediaKind
import app.media4.MediaKindParser
import org.slf4j.LoggerFactory

private val logger = LoggerFactory.getLogger("ContentDetailsExtension")

/**
 * The programme summary a page or a player is opened with; the content's streams are kept as its
 * bonus streams and its parent as the bonus parent.
 */
fun ContentDetails.toFipData(): FipData {
    return FipData(
        id = this.id,
        groupId = this.groupId,
        title = this.title,
        universe = this.universe,
        context = this.context,
        type = this.type,
        images = this.images,
        durationInS = this.duration?.toLong(),
        longDescription = this.description,
        diffusionDate = this.diffusionDate,
        availabilityEndDate = this.availabilityEndDate,
        storeId = this.storeId,
        trailers = this.trailers,
        genres = this.genres,
        natures = this.natures,
        seriesId = this.seriesId,
        seriesTitle = this.seriesTitle,
        seasonId = this.seasonId,
        seasonTitle = this.seasonTitle,
        seasonNumber = this.seasonNumber,
        episodeNumber = this.episodeNumber,
        bonusStreams = this.streams,
        bonusParentId = this.parentId,
        bonusParentTitle = this.parentTitle,
        collectionType = this.collectionType,
        seasonCollectionType = this.seasonCollectionType,
        parentalRating = this.parentalRating
    )
}

fun ContentDetails.formatAirDate(context: Context): String? =
    availabilityEndDate?.let { formatRelativeTime(it, context) }

/**
 * Returns the credits summary CreditsText builds from the casting list; allowNotifications is
 * passed straight through.
 */
fun ContentDetails.formatDurationText(context: Context, allowNotifications: Boolean = true): String? {
    return CreditsText.buildCreditsSummary(casting, context, allowNotifications)
}

fun ContentDetails.buildSubtitle(context: Context): String? {
    val hasName = !TextUtils.isEmpty(championShipName)
    val hasRound = !TextUtils.isEmpty(championShipRound)
    // Empty and null names count as missing; with both parts the first-part, separator and
    // second-part strings are concatenated, with one part only its string is used, and with
    // neither the result is null.
    return when {
        hasName && hasRound -> context.getString(Strings.SUBTITLE_FIRST, championShipName) +
                context.getString(Strings.SUBTITLE_SEPARATOR) +
                context.getString(Strings.SUBTITLE_SECOND, championShipRound)
        hasName -> context.getString(Strings.SUBTITLE_FIRST, championShipName)
        hasRound -> context.getString(Strings.SUBTITLE_SECOND, championShipRound)
        else -> null
    }
}

fun ContentDetails.buildCountriesText(context: Context): String? {
    // An empty list gives null; otherwise names are comma-joined into COUNTRIES_FORMAT, so France
    // and Italy give the format applied to "France, Italy".
    if (countries.isEmpty()) return null
    return context.getString(Strings.COUNTRIES_FORMAT, countries.joinToString(", "))
}

fun ContentDetails.buildEpisodeLabel(useShortFormat: Boolean = false, useAttentionText: Boolean = true): String? {
    // The short format, which ignores the badge, is used only when asked for and context is null;
    // every other case gets the badge-aware label.
    return if (useShortFormat && context == null) {
        EpisodeLabel.INSTANCE.formatLabel(seasonNumber, episodeNumber, useAttentionText)
    } else {
        EpisodeLabel.INSTANCE.label(buildBadge(), seasonNumber, episodeNumber, useAttentionText)
    }
}

fun ContentDetails.toPlaybackItem(
    playerItem: Store?,
    contentId: String?,
    seasonIdOverride: String? = null,
    seriesInfo: SeriesInfo? = null
): MediaContent? {
    // A season id override replaces the content id and forces the PROVIDER universe.
    val displayId = seasonIdOverride ?: id
    val playerContentId = if (seasonIdOverride != null) Universe.PROVIDER else universe
    // Untitled content yields no playback item at all.
    val displayTitle = title ?: return null

    // A given series info supplies the images for the whole item
    val resolvedImages = if (seriesInfo != null) seriesInfo.images else images
    val seriesData = seriesInfo?.let {
        // An empty series title from seriesInfo is replaced by the content title only when the
        // content has a series id, so seriesInfo title "" with seriesId "s1" gives displayTitle.
        val resolvedSeries = if (TextUtils.isEmpty(seriesInfo.seriesTitle) && !TextUtils.isEmpty(seriesId)) displayTitle else seriesInfo.seriesTitle
        SeriesInfo(
            seriesTitle = resolvedSeries,
            seriesId = seriesId,
            seasonTitle = seriesInfo.seasonTitle,
            seasonId = seasonId,
            seasonOrder = seriesInfo.seasonOrder,
            episodeNumber = episodeNumber,
            images = resolvedImages
        )
    }

    // Seconds become milliseconds, with 0 when unknown, so 90 gives 90000; the nielsen program
    // falls back from parent title to series title, season title and finally the content title.
    return MediaContent(
        contentId = displayId,
        contentTitle = displayTitle,
        universe = playerContentId.label,
        images = resolvedImages,
        groupId = groupId,
        storeId = playerItem?.id,
        storeName = playerItem?.name,
        offerId = contentId,
        seriesInfo = seriesData,
        durationMs = (duration?.toLong() ?: 0L) * 1000,
        nielsenAssetId = publicId ?: "",
        nielsenProgram = parentTitle ?: (seriesTitle ?: (seasonTitle ?: displayTitle.orEmpty())),
        nielsenTitle = when (MediaKindParser.parse(seasonCollectionType)) {
            // Seasons get the season and episode label as a prefix, so label L and title T give "L
            // - T"; with no label the title stands alone.
            MediaKind.SEASON -> {
                val epLabel = EpisodeLabel.INSTANCE.formatLabel(seasonNumber, episodeNumber, false)
                if (epLabel != null) "$epLabel - $displayTitle" else displayTitle
            }
            else -> displayTitle
        }.orEmpty(),
        nielsenGenres = genres.joinToString(separator = ","),
        nielsenTags = tags.joinToString(","),
        nielsenMediaContentId = productLiveId ?: publicId ?: ""
    )
}

/**
 * Falls back to the subtitle only when the title is null.
 */
fun ContentDetails.getDisplayTitle(): String? = title ?: subtitle

fun ContentDetails.buildOriginText(context: Context): String? {
    // Null and empty season titles both give null.
    if (TextUtils.isEmpty(seasonTitle)) return null
    return context.getString(Strings.ORIGIN_FORMAT, seasonTitle)
}

fun ContentDetails.buildShareTitle(context: Context, sharingType: PlayerScreen, store: Store): String {
    // Episodes are prefixed with the series title, or failing that the season title.
    val displayTitle = if (isEpisode) {
        val collectionTitle = when {
            !TextUtils.isEmpty(seriesTitle) -> "$seriesTitle - $title"
            !TextUtils.isEmpty(seasonTitle) -> "$seasonTitle - $title"
            else -> title
        }
        collectionTitle
    } else {
        title
    }
    return context.getString(Strings.SHARE_TITLE_FORMAT, displayTitle, buildShareUrl(sharingType, store.name))
}

fun ContentDetails.getFullTitle(): String? {
    val label = buildEpisodeLabel(useShortFormat = false, useAttentionText = false)
    // A null or empty label leaves the title alone; otherwise the result is "label - title".
    return if (label.isNullOrEmpty()) title else "$label - $title"
}

fun ContentDetails.isRestrictedRating(): Boolean = EpisodeLabel.INSTANCE.allowsNotification(parentalRating)

fun ContentDetails.getAgeRating(): Int? = StatusMapper.INSTANCE.mapStatus(parentalRating)

/**
 * Episodes are badged by their season collection type, everything else by the collection type.
 */
fun ContentDetails.buildBadge(): ItemKind? = if (isEpisode) {
    ItemKind.resolve(context, MediaKindParser.parse(seasonCollectionType))
} else {
    ItemKind.resolve(context, MediaKindParser.parse(collectionType))
}

fun ContentDetails.hasValidDescription(): Boolean = isSeason && !seriesId.isNullOrEmpty()
