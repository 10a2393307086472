/*
 * Turns web-service models and stored entities into catalog domain objects. Most converters first
 * check the model's validity and return null if it fails, so callers map lists with mapNotNull:
 * invalid children are dropped and null lists become empty lists. String parsers turn server
 * labels into enums, each with its own fallback. toAction reads the action type and hands the
 * shared id bag to one small builder per destination. Stores take two steps: toStoreSummary builds
 * a StoreEntity, and toStoreDetail later turns that entity into a Store. The only state shared
 * across the file is private top-level constants.
 */
package tv.gen8.converters

import com.dalrera.android.tv.gen8.ws.animation.model.MenuWsModel
import com.dalrera.android.tv.gen8.ws.animation.model.SpotWsModel
import com.dalrera.android.tv.gen8.ws.animation.model.StructureWsModel
import com.dalrera.android.tv.gen8.ws.content.model.CastingWsModel
import com.dalrera.android.tv.gen8.ws.content.model.ContentDetailWsModel
import com.dalrera.android.tv.gen8.ws.content.model.SeasonWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaActionIdsWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaActionWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaContentWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaNotationWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaStreamWsModel
import com.dalrera.android.tv.gen8.ws.store.model.StoreThemeWsModel
import com.dalrera.android.tv.gen8.ws.store.model.StoreWsModel
import com.dalrera.android.tv.gen8.ws.transaction.model.ContentOptionPromotionWsModel
import com.dalrera.android.tv.gen8.ws.transaction.model.SvodSubscriptionWsModel

import org.slf4j.LoggerFactory

import app.entity.ContinueWatchingEntity
import app.entity.ImageEntity
import app.entity.StoreEntity
import app.entity.StoreSiCodeEntity
import app.entity.StoreThemeEntity
import app.entity.SvodSubscription

import app.catalog.CastMember
import app.catalog.Content
import app.catalog.ContentDetails
import app.catalog.ContentType
import app.catalog.ContinueWatching
import app.catalog.Destination
import app.catalog.Gen8Stream
import app.catalog.Image
import app.catalog.Layout
import app.catalog.Menu2
import app.catalog.Provider
import app.catalog.ProviderRating
import app.catalog.Season
import app.catalog.Spot
import app.catalog.Store
import app.catalog.StoreTheme
import app.catalog.Structure
import app.catalog.Universe

import app.catalog.option.ContentOptionVodPromotion

/**
 * Fallback key for parseLayout: a null layout becomes this string, which matches no branch, so it
 * ends as Layout.UNKNOWN.
 */
private const val UNKNOWN = "unknown"

private val logger = LoggerFactory.getLogger("Gen8Converters")

/**
 * Fields are passed by position, so their order must match the ContinueWatching constructor
 * parameters.
 */
internal fun ContinueWatchingEntity.toFeedItem(): ContinueWatching {
    return ContinueWatching(
        productId,
        plurimediaId,
        duration,
        watchingOffset,
        language,
        subtitlesLanguage,
        seriesId,
        seasonId
    )
}

/**
 * The fields asserted with !! must be non-null whenever isValid() is true, or construction throws.
 * Images that fail their own check are dropped.
 */
internal fun SeasonWsModel.toSeason(): Season? {
    return if (isValid()) {
        Season(
            id!!,
            title!!,
            description,
            images?.mapNotNull { it.toImage() } ?: emptyList(),
            sequence,
            collectionType
        )
    } else null
}

/**
 * The role string is normalised through parseCastingRole, so an unrecognised role gives OTHER
 * rather than failing.
 */
internal fun CastingWsModel.toCasting(): CastMember? {
    return if (isValid()) {
        CastMember(
            id!!,
            fullName!!,
            role!!.parseCastingRole(),
            actorRole,
            sequence,
            images?.mapNotNull { it.toImage() } ?: emptyList()
        )
    } else null
}

internal fun MenuWsModel.toMenu(): Menu2 {
    return Menu2(id, title)
}

/**
 * Because a non-null universe string is passed to toAction, a player or Fip action under more is
 * not dropped for lack of a universe. An unrecognised layout becomes Layout.UNKNOWN.
 */
internal fun SpotWsModel.toSpot(): Spot? {
    return if (isValid()) {
        return Spot(
            id!!,
            title,
            type,
            parseLayout(layout),
            toAction(more,""),
            profiled,
            source,
            feature
        )
    } else null
}

/**
 * Menus are all kept through map, while invalid spots are filtered out by mapNotNull. The
 * expirationDate passed in is stored unchanged on the result.
 */
internal fun StructureWsModel.toStructure(expirationDate: Long?): Structure? {
    return if (isValid()) {
        return Structure(
            id!!,
            title!!,
            storeId,
            menus?.map { it.toMenu() } ?: emptyList(),
            spots?.mapNotNull { it.toSpot() } ?: emptyList(),
            expirationDate
        )
    } else null
}

/**
 * Builds one link per entry of tviSvodIds, each carrying this store's id plus the given type and
 * adult flag. Duplicate ids give duplicate links, and a null list gives none.
 */
internal fun StoreWsModel.toTviSvodLinks(type: String, isAdult: Boolean): List<StoreSiCodeEntity> {
    return tviSvodIds?.map { StoreSiCodeEntity(id, it, type, isAdult) } ?: emptyList()
}

/**
 * Images that fail validation are skipped, and a missing theme leaves the theme null.
 */
internal fun StoreWsModel.toStoreSummary(type: String, isAdult: Boolean): StoreEntity {
    return StoreEntity(
        id,
        name,
        type,
        images?.mapNotNull { it.toImageSource() } ?: emptyList<ImageEntity>(),
        theme?.toStoreTheme(),
        isAdult
    )
}

internal fun StoreEntity.toStoreDetail(): Store {
    // Elements of images that are not ImageEntity are discarded before being turned into Image.
    return Store(id, name, type, images.filterIsInstance<ImageEntity>().map { it.toImageEntity() }, theme?.toColorTheme(), isAdult )
}

internal fun StoreThemeWsModel.toStoreTheme(): StoreThemeEntity {
    return StoreThemeEntity(homeColor, gradientColor)
}

internal fun SvodSubscriptionWsModel.toSvodSubscription(): SvodSubscription {
    return SvodSubscription(id)
}

/**
 * Returns null unless isValid() passes. id, currentPrice, beginDate and endDate are asserted
 * non-null after that check; the per-promotion and per-customer limits pass through as they are.
 */
internal fun ContentOptionPromotionWsModel.toPromotion(): ContentOptionVodPromotion? {
    return if (isValid()) {
        ContentOptionVodPromotion(
            id = id!!,
            title = title,
            description = description,
            currentPrice = currentPrice!!,
            beginDate = beginDate!!,
            endDate = endDate!!,
            maxAllowedPerPromotion = maxAllowedPerPromotion,
            availabilityPerPromotion = availabilityPerPromotion,
            maxAllowedPerCustomer = maxAllowedPerCustomer,
            availabilityPerCustomer = availabilityPerCustomer
        )
    } else null
}

/**
 * Same check and fields as toImageSource, but builds the catalog Image rather than the stored
 * ImageEntity.
 */
internal fun GaiaImageWsModel.toImage(): Image? {
    return if (isValid) {
        Image(url!!, format!!, withTitle)
    } else null
}

/**
 * The id prefers the action's contentId and falls back to the model's own id, which then must not
 * be null. channelId works the other way round: the model's value wins over the action's. The raw
 * universe string is passed to toAction so that player and Fip destinations can be built. A
 * missing title becomes an empty string, and a missing isPromotion becomes false.
 */
internal fun GaiaContentWsModel.toContent(): Content? {
    return if (isValid) {
        Content(
            id = action?.actionIds?.contentId ?: id!!,
            title = title ?: "",
            universe = universe?.parseUniverse(),
            context = context?.parseContext(),
            type = type,
            images = images?.mapNotNull { it.toImage() } ?: emptyList(),
            action = toAction(action, universe),
            preferredImageRatio = preferredImageRatio,
            storeId = storeId,
            channelId = channelId ?: action?.actionIds?.channelId,
            beginDate = beginDate,
            watchingOffset = watchingOffset,
            language = language,
            duration = duration,
            shortDescription = shortDescription,
            longDescription = longDescription,
            diffusionDate = diffusionDate,
            genres = genres ?: emptyList(),
            seriesId = seriesId,
            seasonId = seasonId,
            seriesTitle = seriesTitle,
            seasonTitle = seasonTitle,
            episodeNumber = episodeNumber,
            seasonNumber = seasonNumber,
            natures = productNatures ?: emptyList(),
            trailers = trailers?.mapNotNull { it.toStream() } ?: emptyList(),
            accroche = accroche,
            availabilityEndDate = endDate,
            bonusStreams = streams?.mapNotNull { it.toStream() } ?: emptyList(),
            collectionType = collectionType,
            groupId = groupId,
            seasonCollectionType = seasonCollectionType,
            parentalRating = parentalRating,
            isPromotion = isPromotion ?: false
        )
    } else null
}

/**
 * Unlike toContent, universe is asserted non-null here. Nested seasons, casting, trailers, streams
 * and notations each go through their own converter, and invalid entries are dropped.
 */
internal fun ContentDetailWsModel.toContentDetail(): ContentDetails? {
    return if (isValid) {
        ContentDetails(
            id = id!!,
            universe = universe!!.parseUniverse(),
            storeId = storeId,
            groupId = groupId,
            publicId = publicId,
            productLiveId = productLiveId,
            context = context?.parseContext(),
            type = type,
            title = title,
            subtitle = subtitle,
            description = description,
            parentalRating = parentalRating,
            ratings = ratings,
            duration = duration,
            genres = genres ?: emptyList(),
            images = images?.mapNotNull { it.toImage() } ?: emptyList(),
            seriesId = seriesId,
            seasonId = seasonId,
            seasonNumber = seasonNumber,
            episodeNumber = episodeNumber,
            seasons = seasons?.mapNotNull { it.toSeason() } ?: emptyList(),
            casting = casting?.mapNotNull { it.toCasting() } ?: emptyList(),
            releaseDate = releaseDate,
            year = year,
            trailers = trailers?.mapNotNull { it.toStream() } ?: emptyList(),
            episodeCount = episodeCount,
            seasonCount = seasonCount,
            eventName = eventName,
            eventDate = eventDate,
            eventPlace = eventPlace,
            championShipName = championShipName,
            championShipRound = championShipRound,
            programType = programType,
            criticalDescription = criticalDescription,
            countries = countries ?: emptyList(),
            diffusionDate = diffusionDate,
            natures = productNatures ?: emptyList(),
            tags = tags ?: emptyList(),
            seriesTitle = seriesTitle,
            seasonTitle = seasonTitle,
            beginDate = beginDate,
            availabilityEndDate = endDate,
            streams = streams?.mapNotNull { it.toStream() } ?: emptyList(),
            parentId = parentId,
            parentTitle = parentTitle,
            collectionType = collectionType,
            seasonCollectionType = seasonCollectionType,
            providersRatings = notations?.mapNotNull { it.toNotation() } ?: emptyList(),
            packIds = packIds ?: emptyList()
        )
    } else null
}

/**
 * Comparison is done on the lowercased value, so "Actor" and "ACTOR" both give ACTOR. Two labels
 * lead to DIRECTOR and two to SOUNDTRACK; anything else is OTHER.
 */
internal fun String.parseCastingRole(): CastMember.CastingRole {
    return when (this.lowercase()) {
        "actor" -> CastMember.CastingRole.ACTOR
        "scriptmaker" -> CastMember.CastingRole.DIRECTOR
        "director" -> CastMember.CastingRole.DIRECTOR
        "musique" -> CastMember.CastingRole.SOUNDTRACK
        "soundtrack" -> CastMember.CastingRole.SOUNDTRACK
        "presenter"-> CastMember.CastingRole.PRESENTER
        "creator"-> CastMember.CastingRole.CREATOR
        "writer" -> CastMember.CastingRole.WRITER
        else -> CastMember.CastingRole.OTHER
    }
}

/**
 * Each enum's label is checked in turn, ignoring case. The first match wins, and a label that
 * matches none gives null rather than a default.
 */
internal fun String.parseContext(): ContentType? {
    return when {
        this.equals(ContentType.EPG.label, ignoreCase = true) -> ContentType.EPG
        this.equals(ContentType.SVOD.label, ignoreCase = true) -> ContentType.SVOD
        this.equals(ContentType.TVOD.label, ignoreCase = true) -> ContentType.TVOD
        this.equals(ContentType.REPLAY.label, ignoreCase = true) -> ContentType.REPLAY
        this.equals(ContentType.NPVR.label, ignoreCase = true) -> ContentType.NPVR
        this.equals(ContentType.LIVE.label, ignoreCase = true) -> ContentType.LIVE
        this.equals(ContentType.ADULT.label, ignoreCase = true) -> ContentType.ADULT
        else -> null
    }
}

/**
 * Only a case-insensitive match on PROVIDER's label gives PROVIDER. Every other string, including
 * an unknown one, gives AGGREGATE.
 */
internal fun String.parseUniverse(): Universe {
    return when {
        this.equals(Universe.AGGREGATE.label, ignoreCase = true) -> Universe.AGGREGATE
        this.equals(Universe.PROVIDER.label, ignoreCase = true) -> Universe.PROVIDER
        else -> Universe.AGGREGATE
    }
}

/**
 * Matching is exact and case-sensitive, so "Poster" is not matched and ends as Layout.UNKNOWN.
 */
internal fun parseLayout(layout: String?): Layout {
    return when (layout ?: UNKNOWN) {
        "poster" -> Layout.POSTER
        "mosaic" -> Layout.MOSAIC
        "mosaic_untitled" -> Layout.MOSAIC_UNTITLED
        "circular" -> Layout.CIRCULAR
        "railTrailer" -> Layout.RAIL_TRAILER
        "onfy" -> Layout.ONFY
        "highlightBanner" -> Layout.HIGHLIGHT_BANNER
        "railTopPrograms" -> Layout.RAIL_TOP_PROGRAMS
        "railThematic" -> Layout.RAIL_THEMATIC
        "smallRail" -> Layout.SMALL
        "smallRailLive" -> Layout.LIVE
        "tallRail" -> Layout.TALL
        "extraSmallRail"-> Layout.EXTRA_SMALL
        "extraTallRail"-> Layout.EXTRA_TALL
        "rail_1_1" -> Layout.RAIL_1_1
        "rail_2_3" -> Layout.RAIL_2_3
        "rail_16_9" -> Layout.RAIL_16_9
        "rail_tall_2_3" -> Layout.RAIL_TALL_2_3
        "rail_tall_16_9" -> Layout.RAIL_TALL_16_9
        "rail_16_9_untitled" -> Layout.RAIL_16_9_UNTITLED
        "railApplication" -> Layout.RAIL_APPLICATION
        "railApplicationSquare" -> Layout.RAIL_APPLICATION_SQUARE
        "railApplicationsSquareSmall" -> Layout.RAIL_APPLICATION_SQUARE_SMALL
        "rail_16_9_edito" -> Layout.RAIL_16_9_EDITO
        else -> Layout.UNKNOWN
    }
}

/**
 * Gives null when the action, its type or its ids are missing, or when the type is not listed.
 * Destinations that ignore the ids are still only returned when actionIds is present. A builder
 * can itself return null when the id it needs is absent.
 */
internal fun toAction(action: GaiaActionWsModel?, universe: String?): Destination? {
    if (action?.actionType == null || action.actionIds == null) {
        return null
    } else {
        return when (action.actionType) {
            "displayStore" -> action.actionIds!!.toStoreAction()
            "displayStructure" -> action.actionIds!!.toStructureAction()
            "displaySpot" -> action.actionIds!!.toSpotAction()
            // Content and content list actions open the referenced spot
            "displayContentList" -> action.actionIds!!.toSpotAction()
            "displayContent" -> action.actionIds!!.toSpotAction()
            "displayPlayer" -> action.actionIds!!.toPlayerAction(universe)
            "displayFip" -> action.actionIds!!.toFipAction(universe)
            "displayDownloads" -> Destination.DisplayHome
            "displayRecords" -> Destination.DisplayProfile
            "displayRentings" -> Destination.DisplaySearch
            "displayPurchases" -> Destination.DisplayNotifications
            "displayFavorites" -> Destination.DisplayFavorites
            "displayCategory" -> action.actionIds!!.toCategoryAction()
            "displayRecord" -> action.actionIds!!.toRecordAction()
            "displayBRContent" -> action.actionIds!!.toBrContentAction()
            "goToTvi" -> action.actionIds!!.toTviAction()
            "displayLive" -> action.actionIds!!.toLiveAction()
            "deepLink" -> action.actionIds!!.toDeepLinkAction()
            "redirectApp" -> action.actionIds!!.toRedirectAction()
            else -> null
        }
    }
}

/**
 * Persists an image as an ImageEntity for store storage, with the same validity check as toImage.
 */
internal fun GaiaImageWsModel.toImageSource(): ImageEntity? {
    return if (isValid) {
        ImageEntity(url!!, format!!, withTitle)
    } else null
}

/**
 * A notation without a source is dropped. The source label is resolved through Provider.fromLabel,
 * and the ratings and description are copied as they are.
 */
internal fun GaiaNotationWsModel.toNotation(): ProviderRating? {
    return source?.let { ProviderRating(Provider.fromLabel(it), pressRating, spectatorRating, description) }
}

/**
 * drm, format and url are all asserted, so a valid stream must carry all three.
 */
internal fun GaiaStreamWsModel.toStream(): Gen8Stream? {
    return if (isValid) {
        Gen8Stream(
            drm!!,
            format!!,
            url!!
        )
    } else null
}

/**
 * Needs tileId. When no preferred ratio is given, the tile defaults to "16/9".
 */
internal fun GaiaActionIdsWsModel.toBrContentAction(): Destination.DisplayTile? {
    return tileId?.let { Destination.DisplayTile(tileId = it, tileContentPreferredImageRatio = preferredImageRatio ?: "16/9") }
}

/**
 * Both storeId and categoryId are needed. isLeaf is compared to the exact string "true", so null,
 * "True" or "false" all open the category with its sub-categories.
 */
internal fun GaiaActionIdsWsModel.toCategoryAction(): Destination? {
    if(storeId != null && categoryId != null) {
        if(isLeaf == "true") {
            return Destination.DisplayLeafCategory(storeId!!, categoryId!!)
        } else {
            return Destination.DisplayCategoryWithSubCategories(storeId!!, categoryId!!)
        }
    }
    return null
}

internal fun GaiaActionIdsWsModel.toDeepLinkAction(): Destination.DeepLink? {
    return url?.let { Destination.DeepLink(it) }
}

/**
 * Needs both a contentId and a universe. The universe is parsed, so an unrecognised label opens
 * the Fip as AGGREGATE.
 */
internal fun GaiaActionIdsWsModel.toFipAction(universe: String?): Destination.DisplayFip? {
    return if (contentId != null && universe != null) {
        Destination.DisplayFip(contentId!!, universe.parseUniverse())
    } else null
}

internal fun GaiaActionIdsWsModel.toLiveAction(): Destination.DisplayLive? {
    return channelId?.let { Destination.DisplayLive(channelId = it) }
}

/**
 * Same rules as toFipAction: without contentId or universe there is no player destination.
 */
internal fun GaiaActionIdsWsModel.toPlayerAction(universe: String?): Destination.DisplayPlayer? {
    return if (contentId != null && universe != null) {
        Destination.DisplayPlayer(contentId!!, universe.parseUniverse())
    } else null
}

internal fun GaiaActionIdsWsModel.toRecordAction(): Destination.DisplayRecord? {
    return recordingId?.let { Destination.DisplayRecord(it) }
}

/**
 * Only url is required; appId is passed through without any check.
 */
internal fun GaiaActionIdsWsModel.toRedirectAction(): Destination.RedirectApp? {
    return url?.let { Destination.RedirectApp(appId = appId, url = it) }
}

internal fun GaiaActionIdsWsModel.toSpotAction(): Destination.DisplaySpot? {
    return spotId?.let { Destination.DisplaySpot(id = it) }
}

internal fun GaiaActionIdsWsModel.toStoreAction(): Destination.DisplayStore? {
    return storeId?.let { Destination.DisplayStore(it) }
}

internal fun GaiaActionIdsWsModel.toStructureAction(): Destination.DisplayStructure? {
    return menuId?.let { Destination.DisplayStructure(menuId = it) }
}

/**
 * Ids are tried in a fixed order: option id first, then service id, then channel id. With none of
 * them present the result is DisplayWatchlist, so this builder never returns null.
 */
internal fun GaiaActionIdsWsModel.toTviAction(): Destination? {
    return optionId?.let { Destination.GotoTviMetaOption(metaOptionId = it) }
        ?: serviceId?.let { Destination.GotoTviSiCode(siCode = it) }
        ?: channelId?.let { Destination.GotoTviChannel(it) }
        ?: Destination.DisplayWatchlist
}

/**
 * Reverses toImageSource, restoring a catalog Image from the stored fields.
 */
internal fun ImageEntity.toImageEntity(): Image {
    return Image(url, format, withTitle)
}

/**
 * Copies both colours from the stored theme into the catalog StoreTheme used by toStoreDetail.
 */
internal fun StoreThemeEntity.toColorTheme(): StoreTheme {
    return StoreTheme(homeColor, gradientColor)
}
