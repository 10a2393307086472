/*
 * Builds Nielsen content and custom metadata for a playable item, chosen by its runtime type. Live
 * EPG items look up ids by service id and VOD MediaContent by store id, through the injected ids
 * service; any other type yields null. The user agent is fixed at construction and shared by all
 * content metadata.
 */
package nielsen.tracking

import app.catalog2.EpgItem
import app.catalog2.MediaContent
import org.slf4j.LoggerFactory
import nielsen.data.NielsenIdsDataService
import nielsen2.NielsenContentMetadata
import nielsen2.NielsenCustomMetadata
import nielsen2.NielsenEventMapper
import player.media.MediaItem

/**
 * Utilitaire pour retourner un [NielsenContentMetadata] compatible avec le format attendu pour
 * un [EpgItem] ou un [MediaContent].
 *
 * @param isTv True si sur Android TV
 * @param appOperator Opérateur de l'application
 */
class MediaEventMapper(
    isTv: Boolean,
    appOperator: String,
    nielsenIdsDataService: NielsenIdsDataService
) : NielsenEventMapper {

    private val idsService = nielsenIdsDataService

    /**
     * On TV the operator is appended, so isTv true with operator op gives "App AndroidTV op";
     * otherwise the agent is always "App Android".
     */
    private val userAgent = if (isTv) {
        "App AndroidTV $appOperator"
    } else {
        "App Android"
    }

    companion object {

        private val log = LoggerFactory.getLogger(MediaEventMapper::class.java)
    }

    override fun contentMetadata(mediaContent: MediaItem): NielsenContentMetadata? {
        return when (mediaContent) {
            is EpgItem -> {
                // A channel named Info gives "Direct Info", which is reused for four of the text
                // slots.
                val channelName = "Direct ${mediaContent.channelName}"
                // Live entries put a fixed 86400 in the slot that VOD fills with seconds, pass the
                // service id as both asset and media content id, and pass empty strings for genres
                // and tags.
                NielsenContentMetadata(
                    idsService.liveChannelName(mediaContent.serviceId),
                    mediaContent.serviceId,
                    channelName,
                    channelName,
                    86400,
                    idsService.liveSubBrandId(mediaContent.serviceId),
                    mediaContent.serviceId,
                    userAgent,
                    "",
                    "",
                    channelName,
                    channelName,
                    "page_direct",
                    "www.streamplay.example"
                )
            }
            is MediaContent -> {
                // VOD items flagged as missing mandatory Nielsen data get no content metadata at
                // all.
                if(mediaContent.isMissingNielsenMandatoryData) {
                    null
                } else {
                    // Duration is truncated to whole seconds, so 90500 ms becomes 90.
                    NielsenContentMetadata(
                        idsService.vodChannelName(mediaContent.storeId),
                        mediaContent.nielsenAssetId,
                        mediaContent.nielsenProgram,
                        mediaContent.nielsenTitle,
                        (mediaContent.durationMs / 1000).toInt(),
                        idsService.vodSubBrandId(mediaContent.storeId),
                        mediaContent.nielsenMediaContentId,
                        userAgent,
                        mediaContent.nielsenGenres,
                        mediaContent.nielsenTags,
                        mediaContent.nielsenProgram,
                        mediaContent.nielsenTitle,
                        "page_player",
                        "www.streamplay.example"
                    )
                }
            }
            else -> null
        }
    }

    /**
     * Unlike contentMetadata, this does not check the mandatory-data flag, so a VOD item with no
     * content metadata can still get custom metadata.
     */
    override fun customMetadata(mediaContent: MediaItem): NielsenCustomMetadata? {
        return when (mediaContent) {
            is MediaContent -> NielsenCustomMetadata(idsService.vodMediaChannelId(mediaContent.storeId))
            is EpgItem -> NielsenCustomMetadata(idsService.liveMediaChannelId(mediaContent.serviceId))
            else -> null
        }
    }
}
