/*
 * Models one per-title rental or purchase offer and decides whether it can be played now. The
 * renting-type string chooses between the simple and est paths. The inRent, inPackRented and
 * inSVodSubscribed flags pick which of five rights cases applies, and isAvailable combines these
 * with a non-empty stream list. Equality and hashing cover every field, so two offers that differ
 * only in one stream count as distinct.
 */
package app.catalog.option

import app.catalog.Gen8Stream

class VodOffer(
    val offerId: String,
    private val offerType: String,
    private val catalogPrice: Double,
    private val currentPrice: Double,
    private val promotion: ContentOptionVodPromotion?,
    private val rentalDuration: Long,
    private val audioVersion: String,
    private val startDate: Long,
    private val endDate: Long,
    private val definition: String,
    private val audioFormat: String,
    private val downloadable: Boolean,
    val rentingType: String,
    private val inRent: Boolean,
    val rentingEndDate: Long?,
    private val buyable: Boolean,
    private val inPack: Boolean,
    private val inSVod: Boolean,
    private val inPackRented: Boolean,
    private val inSVodSubscribed: Boolean,
    private val subscribed: Boolean,
    val svodId: String?,
    private val svodName: String?,
    val packId: String?,
    override val streams: List<Gen8Stream>
    ) : playable.PlayableItemOptionOffer {

    /**
     * Case-insensitive: "EST" and "est" both count, while any other renting type, including
     * "simple", does not.
     */
    private val isEst
        get() = when (rentingType.lowercase()) {
            "est" -> true
            else -> false
        }

    private val isSimple
        get() = when (rentingType.lowercase()) {
            "simple" -> true
            else -> false
        }

    /**
     * Exposes the private downloadable flag read-only.
     */
    val isDownloadable
        get() = downloadable

    /**
     * True only with at least one stream and one matching rights case. Example: renting type "EST"
     * with inRent false, inSVodSubscribed false and inPackRented true satisfies isEstPackRented,
     * so with one stream the offer is available. With an empty stream list it is not available,
     * whatever the flags.
     */
    fun isAvailable(): Boolean {
        return hasStreams() && (isSimpleRent() || isSimpleBuyable() || isEstRent() || isEstPackRented() || isSimpleSvod())
    }

    /**
     * An est offer that is not rented on its own and not covered by a subscription, but is
     * reachable through a rented pack.
     */
    fun isEstPackRented(): Boolean {
        return isEst && !inRent && !inSVodSubscribed && inPackRented
    }

    fun isSimpleBuyable(): Boolean {
        // A simple offer that is not rented, is buyable, lies outside any subscribed SVOD, and has
        // inPackRented set.
        return isSimple && !inRent && buyable && !inSVodSubscribed && inPackRented
    }

    /**
     * A simple buyable offer that is not rented and is covered by a subscribed SVOD but not by a
     * rented pack. This is the mirror of isSimpleBuyable, which needs inPackRented true and
     * inSVodSubscribed false.
     */
    fun isSimpleSvod(): Boolean {
        return isSimple && !inRent && buyable && inSVodSubscribed && !inPackRented
    }

    /**
     * An est offer rented directly, with neither subscription nor pack rights set.
     */
    fun isEstRent(): Boolean {
        return isEst && inRent && !inSVodSubscribed && !inPackRented
    }

    /**
     * Same as isEstRent, but for the simple renting type.
     */
    fun isSimpleRent(): Boolean {
        return isSimple && inRent && !inSVodSubscribed && !inPackRented
    }

    fun hasStreams(): Boolean {
        return streams.isNotEmpty()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VodOffer) return false

        if (offerId != other.offerId) return false
        if (offerType != other.offerType) return false
        // compareTo keeps the double comparison consistent with Double.hashCode and treats NaN as
        // equal to itself.
        if (catalogPrice.compareTo(other.catalogPrice) != 0) return false
        if (currentPrice.compareTo(other.currentPrice) != 0) return false
        if (promotion != other.promotion) return false
        if (rentalDuration != other.rentalDuration) return false
        if (audioVersion != other.audioVersion) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (definition != other.definition) return false
        if (audioFormat != other.audioFormat) return false
        if (downloadable != other.downloadable) return false
        if (rentingType != other.rentingType) return false
        if (inRent != other.inRent) return false
        if (rentingEndDate != other.rentingEndDate) return false
        if (buyable != other.buyable) return false
        if (inPack != other.inPack) return false
        if (inSVod != other.inSVod) return false
        if (inPackRented != other.inPackRented) return false
        if (inSVodSubscribed != other.inSVodSubscribed) return false
        if (subscribed != other.subscribed) return false
        if (svodId != other.svodId) return false
        if (svodName != other.svodName) return false
        if (packId != other.packId) return false
        if (streams != other.streams) return false

        return true
    }

    override fun hashCode(): Int {
        var result = offerId.hashCode()
        result = 31 * result + offerType.hashCode()
        result = 31 * result + catalogPrice.hashCode()
        result = 31 * result + currentPrice.hashCode()
        // Nullable fields contribute 0 when null, matching equals, where two nulls compare equal.
        result = 31 * result + (promotion?.hashCode() ?: 0)
        result = 31 * result + rentalDuration.hashCode()
        result = 31 * result + audioVersion.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + endDate.hashCode()
        result = 31 * result + definition.hashCode()
        result = 31 * result + audioFormat.hashCode()
        result = 31 * result + downloadable.hashCode()
        result = 31 * result + rentingType.hashCode()
        result = 31 * result + inRent.hashCode()
        result = 31 * result + (rentingEndDate?.hashCode() ?: 0)
        result = 31 * result + buyable.hashCode()
        result = 31 * result + inPack.hashCode()
        result = 31 * result + inSVod.hashCode()
        result = 31 * result + inPackRented.hashCode()
        result = 31 * result + inSVodSubscribed.hashCode()
        result = 31 * result + subscribed.hashCode()
        result = 31 * result + (svodId?.hashCode() ?: 0)
        result = 31 * result + (svodName?.hashCode() ?: 0)
        result = 31 * result + (packId?.hashCode() ?: 0)
        result = 31 * result + streams.hashCode()
        return result
    }

    override fun toString(): String {
        return "ContentOptionVodOfferVod(offerId=$offerId, offerType=$offerType, catalogPrice=$catalogPrice, currentPrice=$currentPrice, promotion=$promotion, rentalDuration=$rentalDuration, audioVersion=$audioVersion, startDate=$startDate, endDate=$endDate, definition=$definition, audioFormat=$audioFormat, downloadable=$downloadable, rentingType=$rentingType, inRent=$inRent, rentingEndDate=$rentingEndDate, buyable=$buyable, inPack=$inPack, inSVod=$inSVod, inPackRented=$inPackRented, inSVodSubscribed=$inSVodSubscribed, subscribed=$subscribed, svodId=$svodId, svodName=$svodName, packId=$packId, streams=$streams)"
    }
}
