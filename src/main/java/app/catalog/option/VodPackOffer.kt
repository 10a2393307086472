/*
 * Holds one pack offer produced by toVodPackOffer as an immutable value object. It computes no
 * rights; it only supports comparison, hashing and logging of its thirteen fields.
 */
package app.catalog.option

class VodPackOffer constructor(
    private val offerId: String,
    private val catalogPrice: Double,
    private val currentPrice: Double,
    private val promotion: ContentOptionVodPromotion?,
    private val rentalDuration: Long,
    private val startDate: Long,
    private val endDate: Long,
    private val rentingType: String,
    private val definition: String,
    private val buyable: Boolean,
    private val inPackRented: Boolean,
    private val inRent: Boolean,
    private val subscribed: Boolean
) {

    /**
     * Two packs are equal only when all thirteen fields match. Prices go through Double.compareTo,
     * so NaN equals NaN and 0.0 differs from -0.0, in line with Double.hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VodPackOffer) return false

        if (offerId != other.offerId) return false
        if (catalogPrice.compareTo(other.catalogPrice) != 0) return false
        if (currentPrice.compareTo(other.currentPrice) != 0) return false
        if (promotion != other.promotion) return false
        if (rentalDuration != other.rentalDuration) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        // This is an exact, case-sensitive match, so "EST" and "est" make different packs, even
        // though VodOffer treats them alike when checking rights.
        if (rentingType != other.rentingType) return false
        if (definition != other.definition) return false
        if (buyable != other.buyable) return false
        if (inPackRented != other.inPackRented) return false
        if (inRent != other.inRent) return false
        if (subscribed != other.subscribed) return false

        return true
    }

    /**
     * Folds the fields with a 31 multiplier in the order equals checks them. A null promotion adds
     * 0, so offers that are equal under equals always share a hash.
     */
    override fun hashCode(): Int {
        var result = offerId.hashCode()
        result = 31 * result + catalogPrice.hashCode()
        result = 31 * result + currentPrice.hashCode()
        result = 31 * result + (promotion?.hashCode() ?: 0)
        result = 31 * result + rentalDuration.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + endDate.hashCode()
        result = 31 * result + rentingType.hashCode()
        result = 31 * result + definition.hashCode()
        result = 31 * result + buyable.hashCode()
        result = 31 * result + inPackRented.hashCode()
        result = 31 * result + inRent.hashCode()
        result = 31 * result + subscribed.hashCode()
        return result
    }

    /**
     * Prints each field as name=value inside a fixed prefix, for logs and debugging.
     */
    override fun toString(): String {
        return "ContentOptionVodOfferPack(offerId=$offerId, catalogPrice=$catalogPrice, currentPrice=$currentPrice, promotion=$promotion, rentalDuration=$rentalDuration, startDate=$startDate, endDate=$endDate, rentingType=$rentingType, definition=$definition, buyable=$buyable, inPackRented=$inPackRented, inRent=$inRent, subscribed=$subscribed)"
    }
}
