/*
 * StoreTheme parcels its two nullable colour strings in field order, and StoreThemeCreator reads
 * them back in that same order to rebuild the theme.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable

data class StoreTheme(
    val homeColor: String?,
    val gradientColor: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(homeColor)
        dest.writeString(gradientColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreTheme> = StoreThemeCreator()
    }

    class StoreThemeCreator : Parcelable.Creator<StoreTheme> {
        override fun createFromParcel(parcel: Parcel): StoreTheme {
            // Kotlin evaluates arguments left to right, so homeColor is read before gradientColor,
            // matching writeToParcel.
            return StoreTheme(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<StoreTheme?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}
