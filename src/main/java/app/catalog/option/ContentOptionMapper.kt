/*
 * Converts offer entries from the transaction web-service model into the three catalog offer
 * types: per-title rental offers, pack offers and subscription offers. Each converter checks the
 * fields its target needs and returns null as soon as one is missing. Optional fields pass through
 * unchanged. ContentOptionProduct calls these after grouping raw offers by their type string, so a
 * null result simply drops that entry.
 */
package app.catalog.option

import com.dalrera.android.tv.gen8.ws.transaction.model.ContentOptionOfferWsModel
import tv.gen8.converters.toPromotion
import tv.gen8.converters.toStream

/**
 * Requires offer id, both prices, rental duration, both dates, renting type and definition.
 * Promotion stays null when the source has no promotion data. The four flags are copied as they
 * are.
 */
fun ContentOptionOfferWsModel.toVodPackOffer(): VodPackOffer? {
    val offerId = offerId ?: return null
    val catalogPrice = catalogPrice ?: return null
    val currentPrice = currentPrice ?: return null
    val rentalDuration = rentalDuration ?: return null
    val startDate = startDate ?: return null
    val endDate = endDate ?: return null
    val rentingType = rentingType ?: return null
    val definition = definition ?: return null
    return VodPackOffer(
        offerId = offerId,
        catalogPrice = catalogPrice,
        currentPrice = currentPrice,
        promotion = promotionInfos?.toPromotion(),
        rentalDuration = rentalDuration,
        startDate = startDate,
        endDate = endDate,
        rentingType = rentingType,
        definition = definition,
        buyable = buyable,
        inPackRented = inPackRented,
        inRent = inRent,
        subscribed = subscribed
    )
}

/**
 * Needs fewer fields than the rental converters: no duration, renting type or definition. A null
 * id list becomes an empty siCodes list.
 */
fun ContentOptionOfferWsModel.toSvodOffer(): SvodOffer? {
    val offerId = offerId ?: return null
    val catalogPrice = catalogPrice ?: return null
    val currentPrice = currentPrice ?: return null
    val startDate = startDate ?: return null
    val endDate = endDate ?: return null
    return SvodOffer(
        offerId = offerId,
        catalogPrice = catalogPrice,
        currentPrice = currentPrice,
        startDate = startDate,
        endDate = endDate,
        buyable = buyable,
        subscribed  = subscribed,
        siCodes = tviSvodIds.orEmpty()
    )
}

/**
 * Unlike the pack converter, this also requires offerType. A missing audio version or format
 * becomes an empty string, and a null stream list becomes empty. Stream entries whose conversion
 * returns null are dropped, so three raw streams with one unconvertible entry give two.
 */
fun ContentOptionOfferWsModel.toVodOffer(): VodOffer? {
    val offerId = offerId ?: return null
    val offerType = offerType ?: return null
    val catalogPrice = catalogPrice ?: return null
    val currentPrice = currentPrice ?: return null
    val rentalDuration = rentalDuration ?: return null
    val startDate = startDate ?: return null
    val endDate = endDate ?: return null
    val rentingType = rentingType ?: return null
    val definition = definition ?: return null
    return VodOffer(
        offerId = offerId,
        offerType = offerType,
        catalogPrice = catalogPrice,
        currentPrice = currentPrice,
        promotion = promotionInfos?.toPromotion(),
        rentalDuration = rentalDuration,
        audioVersion = audioVersion.orEmpty(),
        startDate = startDate,
        endDate = endDate,
        definition = definition,
        audioFormat = audioFormat.orEmpty(),
        downloadable = downloadable,
        rentingType = rentingType,
        inRent = inRent,
        rentingEndDate = rentingEndDate,
        buyable = buyable,
        inPack = inPack,
        inSVod = inSVod,
        inPackRented = inPackRented,
        inSVodSubscribed = inSVodSubscribed,
        subscribed = subscribed,
        svodId = svodId,
        svodName = svodName,
        packId = packId,
        streams = streams?.mapNotNull { it.toStream() }.orEmpty(),
    )
}
