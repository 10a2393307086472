package app.faq2

import android.os.Parcel
import android.os.Parcelable

/**
 * Each subtype writes its fields in a fixed order and its creator reads them back in that same
 * order; changing one side alone corrupts the parcel.
 */
sealed class FaqDetail : Parcelable {

    data class FaqDetailsDescription(val text: String) : FaqDetail() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.text)
        }

        object DescriptionCreator : Parcelable.Creator<FaqDetailsDescription> {
            override fun createFromParcel(parcel: Parcel): FaqDetailsDescription {
                // Throws on a null string, since text is never written as null by writeToParcel.
                return FaqDetailsDescription(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FaqDetailsDescription?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which Android reflection needs to
             * recreate this subtype.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<FaqDetailsDescription> = DescriptionCreator
        }

    }

    /**
     * Parcel layout is text then url; ButtonCreator reads in that order.
     */
    data class FaqDetailsButton(val text: String, val url: String) : FaqDetail() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.text)
            dest.writeString(this.url)
        }

        object ButtonCreator : Parcelable.Creator<FaqDetailsButton> {
            override fun createFromParcel(parcel: Parcel): FaqDetailsButton {
                return FaqDetailsButton(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FaqDetailsButton?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FaqDetailsButton> = ButtonCreator
        }

    }

    data class FaqDetailsTitle(val text: String) : FaqDetail() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.text)
        }

        object TitleCreator : Parcelable.Creator<FaqDetailsTitle> {
            override fun createFromParcel(parcel: Parcel): FaqDetailsTitle {
                return FaqDetailsTitle(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FaqDetailsTitle?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FaqDetailsTitle> = TitleCreator
        }

    }
}
