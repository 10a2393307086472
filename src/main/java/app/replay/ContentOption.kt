/*
 * Builds a replay product from a web-service content option plus its channel and decides whether
 * it can be played. The secondary constructor converts the model, passing its action through
 * toAction and its offers through toReplayOffers. Channel fields are copied into properties, and
 * hasAccess together with the optional provider drive isAvailable.
 */
package app.replay

import app.catalog.Destination
import app.catalog.Store
import app.channel2.ChannelDto
import com.dalrera.android.tv.gen8.ws.transaction.model.ContentOptionOfferWsModel
import com.dalrera.android.tv.gen8.ws.transaction.model.ContentOptionWsModel
import playable.ProductBase
import tv.gen8.converters.toAction
import tv.gen8.converters.toStream

class ContentOption(
    productId: String,
    groupId: String?,
    private val title: String,
    store: Store?,
    channelDto: ChannelDto,
    provider: Destination?,
    options: List<ContentOptionReplayOffer>,
    diffusionDate : Long?
) :
    ProductBase(productId) {

    constructor(
        store: Store?,
        contentOptionWsModel: ContentOptionWsModel,
        channelDto: ChannelDto
    ) : this(
        contentOptionWsModel.productId,
        contentOptionWsModel.groupId,
        contentOptionWsModel.title,
        store,
        channelDto,
        toAction(contentOptionWsModel.action, "provider"),
        toReplayOffers(contentOptionWsModel.offers),
        contentOptionWsModel.diffusionDate
    )

    val store = store
    val channelId = channelDto.channelEpgId
    val channelName = channelDto.name
    val channelLogo = channelDto.logo
    val offers = options
    val provider = provider
    private val groupId = groupId
    private val restricted = channelDto.hasAccess
    val diffusionDate : Long? = diffusionDate
    val isReplayable = channelDto.canCast

    companion object {

        /**
         * A null offer list becomes an empty list. A missing offerId, startDate, endDate or
         * definition throws NullPointerException from !!, missing audio fields become empty
         * strings, and streams for which toStream returns null are dropped.
         */
        private fun toReplayOffers(offers: List<ContentOptionOfferWsModel>?): List<ContentOptionReplayOffer> {
            return offers?.map { offer ->
                ContentOptionReplayOffer(
                    offer.offerId!!,
                    offer.audioVersion ?: "",
                    offer.startDate!!,
                    offer.endDate!!,
                    offer.audioFormat ?: "",
                    offer.definition!!,
                    offer.downloadable,
                    offer.streams?.mapNotNull { gen8Stream ->
                        gen8Stream.toStream()
                    } ?: emptyList()
                )
            } ?: emptyList()
        }
    }

    /**
     * Returns the first offer in list order whose stream list is non-empty, or null when no offer
     * has any streams.
     */
    fun getFirstPlayableOffer(): ContentOptionReplayOffer? {
        return offers.find { it.hasStreams() }
    }

    override fun findPlayableOffer() = getFirstPlayableOffer()

    /**
     * With a provider set, only the channel's hasAccess value counts; without one, a playable
     * offer is also needed. For example, no provider, hasAccess true and every offer stream-less
     * gives false.
     */
    override fun isAvailable() = provider?.let {
        restricted
    } ?: run {
        getFirstPlayableOffer() != null && restricted
    }

    override fun toString(): String {
        return ""
    }
}
