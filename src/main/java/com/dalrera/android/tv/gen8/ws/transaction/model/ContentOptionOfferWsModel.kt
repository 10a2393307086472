package com.dalrera.android.tv.gen8.ws.transaction.model

import com.dalrera.android.tv.gen8.ws.model.GaiaStreamWsModel
import com.google.gson.annotations.SerializedName

/**
 * Content option offer wsModel
 */
data class ContentOptionOfferWsModel(

    /**
     * offerId
     */
    @SerializedName("offerId")
    var offerId: String? = null,

    /**
     * offerType
     */
    @SerializedName("offerType")
    var offerType: String? = null,

    /**
     * catalogPrice
     */
    @SerializedName("catalogPrice")
    var catalogPrice: Double? = null,

    /**
     * currentPrice
     */
    @SerializedName("currentPrice")
    var currentPrice: Double? = null,

    /**
     * promotionInfos
     */
    @SerializedName("promotionInfos")
    var promotionInfos: ContentOptionPromotionWsModel? = null,

    /**
     * rentalDuration
     */
    @SerializedName("rentalDuration")
    var rentalDuration: Long? = null,

    /**
     * audioVersion
     */
    @SerializedName("audioVersion")
    var audioVersion: String? = null,

    /**
     * startDate
     */
    @SerializedName("startDate")
    var startDate: Long? = null,

    /**
     * endDate
     */
    @SerializedName("endDate")
    var endDate: Long? = null,

    /**
     * audioFormat
     */
    @SerializedName("audioFormat")
    var audioFormat: String? = null,

    /**
     * definition
     */
    @SerializedName("definition")
    var definition: String? = null,

    /**
     * streams
     */
    @SerializedName("streams")
    var streams: List<GaiaStreamWsModel>? = null,

    /**
     * downloadable
     */
    @SerializedName("downloadable")
    var downloadable: Boolean = false,

    /**
     * buyable
     */
    @SerializedName("buyable")
    var buyable: Boolean = false,

    /**
     * inPack
     */
    @SerializedName("inPack")
    var inPack: Boolean = false,

    /**
     * inPackRented
     */
    @SerializedName("inPackRented")
    var inPackRented: Boolean = false,

    /**
     * packId
     */
    @SerializedName("packId")
    var packId: String? = null,

    /**
     * inSVod
     */
    @SerializedName("inSVod")
    var inSVod: Boolean = false,

    /**
     * svodId
     */
    @SerializedName("svodId")
    var svodId: String? = null,

    /**
     * svodName
     */
    @SerializedName("svodName")
    var svodName: String? = null,

    /**
     * inRent
     */
    @SerializedName("inRent")
    var inRent: Boolean = false,

    /**
     * inSVodSubscribed
     */
    @SerializedName("inSVodSubscribed")
    var inSVodSubscribed: Boolean = false,

    /**
     * rentingEndDate
     */
    @SerializedName("rentingEndDate")
    var rentingEndDate: Long? = null,

    /**
     * subscribed
     */
    @SerializedName("subscribed")
    var subscribed: Boolean = false,

    /**
     * rentingType
     */
    @SerializedName("rentingType")
    var rentingType: String? = null,

    /**
     * tviSvodIds
     */
    @SerializedName("tviSvodIds")
    var tviSvodIds: List<String>? = null)
