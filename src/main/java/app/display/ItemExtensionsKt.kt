/*
 * Extension functions that turn a catalogue Content into FipData and derive display values from
 * it, such as stable list ids, labels, a source id, a thumbnail ratio and a kind badge. None keep
 * state. buildBadgeLabel passes buildBadge's result to EpisodeLabel.label.
 */
package app.display

import android.content.Context
import android.text.TextUtils
import app.Strings
import app.catalog.Content
import app.catalog.Destination
import app.catalog2.FipData
import app.catalog2.ItemKind
import app.catalog2.ThumbnailType
import app.media.EpisodeLabel
import app.media.StatusMapper
import app.media4.AspectRatioParser
import app.media4.ContentType
import app.media4.ContentTypeParser
import app.media4.MediaKindParser

fun Content.toItemDetails(): FipData {
    // A continue-watching item with a non-empty season title is passed on as an episode; every
    // other type is copied unchanged.
    val adjustedType = if (ContentTypeParser.parse(type) == ContentType.CONTINUE_WATCHING &&
        !TextUtils.isEmpty(seasonTitle)
    ) {
        ContentType.EPISODE.value
    } else {
        type
    }
    return FipData(
        id = this.id,
        groupId = this.groupId,
        title = this.title,
        universe = this.universe,
        context = this.context,
        type = adjustedType,
        images = this.images,
        durationInS = this.duration,
        longDescription = this.longDescription,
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
        bonusStreams = this.bonusStreams,
        collectionType = this.collectionType,
        seasonCollectionType = this.seasonCollectionType,
        parentalRating = this.parentalRating
    )
}

fun Content.buildStableId(salt: Int): Long = (salt.toString() + "-" + this.id).hashCode().toLong()

fun Content.formatDateLabel(context: Context): String? =
    availabilityEndDate?.let { formatShortRelativeTime(it, context) }

/**
 * Uses the content id from a page or player destination, falling back to the item's own id when it
 * is null or the action is another kind.
 */
fun Content.getSourceId(): String? = when (val destination = action) {
    is Destination.DisplayFip -> destination.contentId ?: id
    is Destination.DisplayPlayer -> destination.contentId ?: id
    else -> id
}

fun Content.buildBadgeLabel(): String? =
    EpisodeLabel.INSTANCE.label(buildBadge(), seasonNumber, episodeNumber, true)

fun Content.getPlaybackKey(): String? = accroche ?: shortDescription ?: longDescription

/**
 * Only the first item decides the ratio for the whole list; an empty list, or a first item with no
 * ratio, gives 2:3.
 */
fun List<Content>.pickThumbnailRatio(): ThumbnailType = firstOrNull()?.getThumbnailRatio()
    ?: ThumbnailType.THUMBNAIL_2_3

fun Content.getThumbnailRatio(): ThumbnailType? {
    val parsed = ThumbnailMappers.preferredSize(preferredImageRatio?.let { AspectRatioParser.parse(it) })
    return when (parsed) {
        ThumbnailType.THUMBNAIL_16_9 -> ThumbnailType.THUMBNAIL_THEMATIC_16_9
        ThumbnailType.THUMBNAIL_1_1 -> ThumbnailType.THUMBNAIL_THEMATIC_1_1
        else -> parsed
    }
}

fun Content.formatTitleWithSubtitle(context: Context): String? = if (!TextUtils.isEmpty(seasonTitle)) {
    context.getString(Strings.EPISODE_TITLE_FORMAT, seasonTitle, title)
} else {
    title
}

fun Content.hasPlayableContent(): Boolean {
    // Returns false at once when isAgeRestricted is false; otherwise a bonus with bonus streams,
    // or any trailer, makes it true.
    if (!isAgeRestricted()) return false
    return (isBonus && bonusStreams.isNotEmpty()) || trailers.isNotEmpty()
}

fun Content.isAgeRestricted(): Boolean = EpisodeLabel.INSTANCE.allowsNotification(parentalRating)

fun Content.getAgeRatingOf(): Int? = StatusMapper.INSTANCE.mapStatus(parentalRating)

/**
 * A non-empty season collection type takes precedence; null and empty both fall through to
 * collectionType.
 */
fun Content.buildBadge(): ItemKind? = when {
    (seasonCollectionType?.length ?: 0) > 0 -> ItemKind.resolve(context, MediaKindParser.parse(seasonCollectionType))
    else -> ItemKind.resolve(context, MediaKindParser.parse(collectionType))
}
