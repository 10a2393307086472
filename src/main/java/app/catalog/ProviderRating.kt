/*
 * Describes which provider a rating comes from, with an optional value range and label. It is
 * carried only as a Parcelable, and nullable floats are written with a presence flag. It defines
 * no equals, so instances compare by identity.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable

class ProviderRating(
    val source: Provider,
    val minValue: Float?,
    val maxValue: Float?,
    val label: String?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The provider is stored by its enum name and restored with valueOf, which throws if the
        // name matches no constant.
        parcel.writeString(source.name)
        // Each nullable Float is preceded by an int, 0 for null or 1 followed by the value, and
        // createFromParcel reads the same shape back.
        minValue?.let { parcel.writeInt(1); parcel.writeFloat(it) } ?: parcel.writeInt(0)
        maxValue?.let { parcel.writeInt(1); parcel.writeFloat(it) } ?: parcel.writeInt(0)
        parcel.writeString(label)
    }

    companion object CREATOR : Parcelable.Creator<ProviderRating> {
        override fun createFromParcel(parcel: Parcel): ProviderRating {
            return ProviderRating(
                    Provider.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<ProviderRating?> {
            return arrayOfNulls(size)
        }
    }

}
