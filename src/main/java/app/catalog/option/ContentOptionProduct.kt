/*
 * Groups one product's offers, read from the web-service model, into rental, pack and subscription
 * sets, and picks the rental offer used for playback. The secondary constructor sorts raw offers
 * by type string and maps each group through the converters, dropping the entries they reject.
 */
package app.catalog.option

import app.catalog.Store
import com.dalrera.android.tv.gen8.ws.transaction.model.ContentOptionOfferWsModel
import com.dalrera.android.tv.gen8.ws.transaction.model.ContentOptionWsModel
import java.util.Locale
import playable.ProductBase

class ContentOptionProduct(
    productId: String,
    private val groupId: String?,
    private val title: String,
    val category: Store?,
    private val vodOffers: List<VodOffer>,
    private val packOffers: List<VodPackOffer>,
    private val svodOffer: SvodOffer?
) : ProductBase(productId) {

    constructor(category: Store?, ws: ContentOptionWsModel) : this(
        productId = ws.productId,
        groupId = ws.groupId,
        title = ws.title,
        category = category,
        vodOffers = vodOffersOf(ws),
        packOffers = packOffersOf(ws),
        svodOffer = svodOfferOf(ws)
    )

    /**
     * Returns the first rental offer in source order whose isAvailable check passes, or null when
     * none does.
     */
    fun findAvailableVodOffer(): VodOffer? {
        return vodOffers.firstOrNull { it.isAvailable() }
    }

    override fun findPlayableOffer() = findAvailableVodOffer()

    override fun toString(): String {
        return ""
    }

    companion object {
        /**
         * Compares the upper-cased offerType with the given tag, so "vod" matches "VOD". Entries
         * with a null type match no tag, and a null offers list yields an empty result.
         */
        private fun offersOfType(ws: ContentOptionWsModel, type: String): List<ContentOptionOfferWsModel> {
            val offer = ws.offers.orEmpty()
            return offer.filter { ws -> ws.offerType?.uppercase(Locale.getDefault()) == type }
        }

        private fun vodOffersOf(ws: ContentOptionWsModel): List<VodOffer> =
            offersOfType(ws, "VOD").mapNotNull { it.toVodOffer() }

        private fun packOffersOf(ws: ContentOptionWsModel): List<VodPackOffer> =
            offersOfType(ws, "PACK").mapNotNull { it.toVodPackOffer() }

        /**
         * Only the first SVOD entry is converted. If it lacks required fields, the result is null
         * even when a later SVOD entry would convert.
         */
        private fun svodOfferOf(ws: ContentOptionWsModel): SvodOffer? =
            offersOfType(ws, "SVOD").firstOrNull()?.toSvodOffer()
    }
}
