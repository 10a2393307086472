/*
 * Holds one subscription offer as a value object whose equality, hash and text form cover all
 * eight fields.
 */
package app.catalog.option

class SvodOffer(
    private val offerId: String,
    private val catalogPrice: Double,
    private val currentPrice: Double,
    private val startDate: Long,
    private val endDate: Long,
    private val buyable: Boolean,
    private val subscribed: Boolean,
    private val siCodes: List<String>)
{

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SvodOffer) return false

        if (offerId != other.offerId) return false
        // Double.compareTo instead of == makes NaN equal to NaN and 0.0 differ from -0.0, which
        // matches Double.hashCode below and keeps equals and hashCode consistent.
        if (catalogPrice.compareTo(other.catalogPrice) != 0) return false
        if (currentPrice.compareTo(other.currentPrice) != 0) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (buyable != other.buyable) return false
        if (subscribed != other.subscribed) return false
        if (siCodes != other.siCodes) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines field hashes in the order equals compares them, multiplying the running result
        // by 31 before adding each one, so equal offers always hash alike.
        var result = offerId.hashCode()
        result = 31 * result + catalogPrice.hashCode()
        result = 31 * result + currentPrice.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + endDate.hashCode()
        result = 31 * result + buyable.hashCode()
        result = 31 * result + subscribed.hashCode()
        result = 31 * result + siCodes.hashCode()
        return result
    }

    override fun toString(): String {
        return "ContentOptionVodOfferPass(offerId=$offerId, catalogPrice=$catalogPrice, currentPrice=$currentPrice, startDate=$startDate, endDate=$endDate, buyable=$buyable, subscribed=$subscribed, siCodes=$siCodes)"
    }

}
