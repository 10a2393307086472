/*
 * Describes playable content as a serializable MediaItem, with extra fields prefixed nielsen for
 * audience measurement. The FACTORY companion builds an instance from one of three sources:
 * FipData, a broadcast Content or ContentDetails. Each builder returns null when its source is
 * null. Only fromVideo fills the nielsen fields; the other two leave them empty, so their
 * instances always report isMissingNielsenMandatoryData as true.
 */
package app.catalog2

import app.catalog.Content
import app.catalog.ContentDetails
import app.catalog.Image
import app.catalog.Store
import app.catalog.Universe
import app.display.getSourceId
import app.media.EpisodeLabel
import app.media4.MediaKind
import app.media4.MediaKindParser
import java.io.Serializable
import logging.LoggerFactory
import player.media.MediaItem

class MediaContent(private val contentId: String,
                   private val contentTitle: String,
                   private val universe: String,
                   private val images: List<Image>?,
                   val groupId: String?,
                   val storeId: String?,
                   val storeName: String?,
                   val offerId: String?,
                   private val seriesInfo: SeriesInfo?,
                   val durationMs: Long = 0L,
                   val nielsenAssetId: String = "",
                   val nielsenProgram: String = "",
                   val nielsenTitle: String = "",
                   val nielsenGenres: String = "",
                   val nielsenTags: String = "",
                   val nielsenMediaContentId : String = "") : MediaItem, Serializable {

    override val id = contentId
    override val title = contentTitle

    /**
     * True when the asset id, program or title is empty; genres, tags and media content id are not
     * checked.
     */
    val isMissingNielsenMandatoryData: Boolean
        get() = (nielsenAssetId.isEmpty() || nielsenProgram.isEmpty() || nielsenTitle.isEmpty())

    /**
     * Matches on id alone, so an item with a different title or duration but the same id counts as
     * the same.
     */
    override fun isSameAs(another: MediaItem): Boolean {
        return another.id == id
    }

    companion object FACTORY {
        private val log = LoggerFactory.getLogger(MediaContent::class.java)

        fun fromItem(fip: FipData?, store: Store?): MediaContent? {
            return if (fip != null) {
                // A null universe falls back to Universe.PROVIDER, and only the elements of
                // fip.images that are Image are kept. durationInS is in seconds, so 90 becomes
                // 90000 ms and null becomes 0.
                MediaContent(contentId = fip.id,
                        universe = (fip.universe ?: Universe.PROVIDER).label,
                        contentTitle = fip.title ?: "",
                        images = fip.images.filterIsInstance<Image>(),
                        groupId = fip.groupId,
                        storeId = fip.storeId,
                        storeName = store?.name,
                        offerId = null,
                        seriesInfo = null,
                        durationMs = (fip.durationInS ?: 0L) * 1000)
            } else {
                null
            }
        }

        fun fromBroadcast(content: Content?, store: Store?): MediaContent? {
            return if (content != null) {
                // The id prefers getSourceId() and falls back to content.id when that is null.
                // storeName stays null here, and duration is taken as seconds times 1000, with
                // null giving 0.
                MediaContent(contentId = content.getSourceId() ?: content.id,
                        contentTitle = content.title,
                        universe = (content.universe ?: Universe.PROVIDER).label,
                        images = content.images,
                        groupId = content.groupId,
                        storeId = content.storeId,
                        storeName = null,
                        offerId = null,
                        seriesInfo = null,
                        durationMs = (content.duration ?: 0L) * 1000)
            } else {
                null
            }
        }

        /**
         * trailer changes two fields: it appends _trailer to the asset id and forces the tags to
         * Trailer. Otherwise tags are Bonus when isBonus is set, or else the detail tags joined by
         * commas.
         */
        fun fromVideo(details: ContentDetails?, store: Store?, trailer : Boolean = false): MediaContent? {
            return if (details != null) {
                // Asset id example: publicId abc with trailer gives abc_trailer. Program falls
                // back through parentTitle, seriesTitle, seasonTitle, title and then an empty
                // string. The media content id prefers productLiveId, then publicId, then empty.
                // Genres are joined by commas, so an empty list gives an empty string.
                MediaContent(contentId = details.id,
                        contentTitle = details.title ?: "",
                        universe = details.universe.label,
                        images = details.images,
                        groupId = details.groupId,
                        storeId = details.storeId,
                        storeName = store?.name,
                        offerId = null,
                        seriesInfo = null,
                        durationMs = (details.duration?.toLong() ?: 0L) * 1000,
                        nielsenAssetId = "${details.publicId ?: ""}${if (trailer) "_trailer" else ""}",
                        nielsenProgram = details.parentTitle ?: details.seriesTitle ?: details.seasonTitle ?: details.title ?:"",
                        nielsenTitle =  if( MediaKindParser.parse(details.seasonCollectionType) == MediaKind.SEASON ) {
                            // Used when seasonCollectionType parses to MediaKind.SEASON: the label
                            // that formatLabel builds from the season and episode numbers is
                            // joined to the title with " - ". If formatLabel returns null, the
                            // title alone is used.
                            EpisodeLabel.INSTANCE.formatLabel(details.seasonNumber, details.episodeNumber, false)?.let { "$it - ${details.title}" } ?: details.title ?: ""
                        } else
                            details.title ?: "",
                        nielsenGenres = details.genres.joinToString(separator = ","),
                        nielsenTags = if(trailer) "Trailer" else if(details.isBonus) "Bonus" else details.tags.joinToString(separator = ","),
                        nielsenMediaContentId = details.productLiveId ?: details.publicId ?: ""
                )
            } else {
                null
            }
        }
    }

    /**
     * Shows every field except universe, gives images only as a count and appends the derived
     * mandatory-data flag.
     */
    override fun toString(): String {
        return "RbpMediaContent(contentId='$contentId', contentTitle='$contentTitle', images?.size=${images?.size}, groupId=$groupId, storeId=$storeId, storeName=$storeName, offerId=$offerId, seriesInfo=$seriesInfo, durationMs=$durationMs, nielsenAssetId='$nielsenAssetId', nielsenProgram='$nielsenProgram', nielsenTitle='$nielsenTitle', nielsenGenres='$nielsenGenres', nielsenTags='$nielsenTags', nielsenMediaContentId='$nielsenMediaContentId') (isMissingNielsenMandatoryData=$isMissingNielsenMandatoryData)"
    }
}
