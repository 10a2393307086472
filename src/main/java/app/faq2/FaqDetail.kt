/*
 * Defines the kinds of content in an FAQ detail (a description, a title and a button with text and
 * a URL), each able to cross a Parcel. Every case writes its strings in a fixed order, and its
 * creator reads them back in that same order, so the two methods must change together.
 */
package app.faq2

import android.os.Parcel
import android.os.Parcelable

sealed class FaqDetail : Parcelable {

    /**
     * Writes only its text, so a Parcel holding a Description looks the same as one holding a
     * Title, and the reader must already know which creator to use.
     */
    data class Description(val text: String) : FaqDetail() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.text)
        }

        object DescriptionCreator : Parcelable.Creator<Description> {
            override fun createFromParcel(parcel: Parcel): Description {
                // The !! throws a NullPointerException if the Parcel holds a null where the text
                // is expected.
                return Description(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Description?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Description> = DescriptionCreator
        }

    }

    data class Button2(val text: String, val url: String) : FaqDetail() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.text)
            dest.writeString(this.url)
        }

        object ButtonCreator : Parcelable.Creator<Button2> {
            override fun createFromParcel(parcel: Parcel): Button2 {
                // Reads text first, then url, matching writeToParcel; swapping either order would
                // put the URL into text.
                return Button2(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Button2?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Button2> = ButtonCreator
        }

    }

    data class Title(val text: String) : FaqDetail() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.text)
        }

        object TitleCreator : Parcelable.Creator<Title> {
            override fun createFromParcel(parcel: Parcel): Title {
                return Title(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Title?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Title> = TitleCreator
        }

    }
}
