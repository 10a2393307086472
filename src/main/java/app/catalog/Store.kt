/*
 * Store carries a catalog store between Android components by writing its fields to a Parcel and
 * reading them back in the same order through StoreCreator. Each image and the optional theme are
 * handled by their own CREATORs.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable

/**
Store Object Model
 */
data class Store(
    val id: String,
    val name: String,
    val type: String,
    val images: List<Image>,
    val theme: StoreTheme?,
    val isAdult: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(type)
        // The image count is written first so createFromParcel knows how many Image entries to
        // read; an empty list writes 0 and reads none.
        dest.writeInt(images.size)
        images.forEach { image ->
            image.writeToParcel(dest, flags)
        }
        // A 0/1 flag before the theme lets the reader tell a null theme from a written one.
        if (theme == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            theme.writeToParcel(dest, flags)
        }
        dest.writeInt(if (isAdult) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Store> = StoreCreator()
    }

    class StoreCreator : Parcelable.Creator<Store> {
        override fun createFromParcel(parcel: Parcel): Store {
            val id = parcel.readString()
            val name = parcel.readString()
            val type = parcel.readString()
            val imagesCount = parcel.readInt()
            val images = arrayListOf<Image>()
            var current = 0
            while (current != imagesCount) {
                images.add(Image.CREATOR.createFromParcel(parcel))
                current++
            }

            val hasTheme = parcel.readInt()
            val theme: StoreTheme?
            if (hasTheme == 0) {
                theme = null
            } else {
                theme = StoreTheme.CREATOR.createFromParcel(parcel)
            }

            // isAdult is read last to match its write position, and a null id, name or type throws
            // at the !! here.
            return Store(id!!, name!!, type!!, images, theme, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Store?> {
            return kotlin.arrayOfNulls(size)
        }

    }
}
