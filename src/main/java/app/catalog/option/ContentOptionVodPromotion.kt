/*
 * Carries a VOD promotion (id, optional title and description, price, begin and end times, and
 * four optional quantity limits) across Android Parcels. writeToParcel writes the fields in a
 * fixed order, and the nested creator reads them back in that same order, so a change to either
 * side must be mirrored in the other. Each nullable Int travels as a presence flag followed by the
 * value only when present.
 */
package app.catalog.option

import android.os.Parcel
import android.os.Parcelable

data class ContentOptionVodPromotion(
    val id: String,
    val title: String?,
    val description: String?,
    val currentPrice: Double,
    val beginDate: Long,
    val endDate: Long,
    val maxAllowedPerPromotion: Int?,
    val availabilityPerPromotion: Int?,
    val maxAllowedPerCustomer: Int?,
    val availabilityPerCustomer: Int?
) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The creator reads this back with !!, so unparcelling requires a non-null id.
        dest.writeString(this.id)
        dest.writeString(this.title)
        dest.writeString(this.description)
        dest.writeDouble(this.currentPrice)
        dest.writeLong(this.beginDate)
        dest.writeLong(this.endDate)
        // For example, null writes a single 0, while 5 writes 1 and then 5; the reader takes the
        // second int only when the flag is nonzero.
        if (this.maxAllowedPerPromotion == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.maxAllowedPerPromotion)
        }
        if (this.availabilityPerPromotion == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.availabilityPerPromotion)
        }
        if (this.maxAllowedPerCustomer == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.maxAllowedPerCustomer)
        }
        if (this.availabilityPerCustomer == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.availabilityPerCustomer)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentOptionVodPromotion> = PromotionCreator()
    }

    class PromotionCreator : Parcelable.Creator<ContentOptionVodPromotion> {
        /**
         * Kotlin evaluates each if-condition first, so the flag int is consumed before its
         * optional value, matching the write layout.
         */
        override fun createFromParcel(parcel: Parcel): ContentOptionVodPromotion =
            ContentOptionVodPromotion(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readLong(),
                parcel.readLong(),
                if (parcel.readInt() == 0) null else Integer.valueOf(parcel.readInt()),
                if (parcel.readInt() == 0) null else Integer.valueOf(parcel.readInt()),
                if (parcel.readInt() == 0) null else Integer.valueOf(parcel.readInt()),
                if (parcel.readInt() == 0) null else Integer.valueOf(parcel.readInt())
            )

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ContentOptionVodPromotion?> = arrayOfNulls(size)
    }
}
