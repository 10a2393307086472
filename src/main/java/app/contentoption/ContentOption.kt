/*
 * Builds a product from a web-service content option and a channel, copying channel fields into
 * properties and turning each listed diffusion into a ContentOptionEpgDiffusion; hasLiveDiffusion
 * checks those diffusions against the current clock.
 */
package app.contentoption

import app.channel2.ChannelDto
import com.dalrera.android.tv.gen8.ws.transaction.model.ContentOptionWsModel
import playable.ProductBase

class ContentOption(
        productId: String,
        channelDto: ChannelDto,
        val diffusions: List<ContentOptionEpgDiffusion>) : ProductBase(productId) {

    constructor(contentOptionWsModel: ContentOptionWsModel, channelDto: ChannelDto) :
            this(contentOptionWsModel.productId,
                    channelDto,
                    contentOptionWsModel.diffusionList?.map {
                        ContentOptionEpgDiffusion(it.id!!, it.title!!, it.startDate!!, it.endDate!!, it.duration!!, it.isLive)
                    } ?: listOf())

    val channelId: String = channelDto.channelEpgId
    val channelLogo: String = channelDto.logo
    val channelName: String = channelDto.name
    val channelCode: String = channelDto.serviceId
    val isHd: Boolean = channelDto.hasAccess
    private val isRecordable: Boolean = channelDto.hasStream
    val isAdult: Boolean = channelDto.canCast

    override fun hasLiveDiffusion(): Boolean {
        // True only when at least one diffusion is on air at call time and both channel flags are
        // set; no diffusions means false.
        return diffusions.firstOrNull { it.isOnAir } != null && isHd && isRecordable
    }

    override fun toString(): String {
        return StringBuilder().toString()
    }
}
