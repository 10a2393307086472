/*
 * Holds series and season details plus images and moves them through an Android Parcel by hand.
 * writeToParcel and CREATOR.createFromParcel must use the same order: four strings, two nullable
 * ints, then a counted list of images. Any field added on one side must be added at the same
 * position on the other.
 */
package app.catalog2

import android.os.Parcel
import android.os.Parcelable
import app.catalog.Image

data class SeriesInfo(val seriesTitle: String?,
                      private val seriesId: String?,
                      val seasonTitle: String?,
                      private val seasonId: String?,
                      val seasonOrder: Int?,
                      private val episodeNumber: Int?,
                      val images: List<Image>) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(seriesTitle)
        dest.writeString(seriesId)
        dest.writeString(seasonTitle)
        dest.writeString(seasonId)
        // Each nullable int is written as a presence flag, 0 for null or 1 followed by the value,
        // so null and a real 0 stay distinct. For example, seasonOrder 3 writes 1 then 3.
        seasonOrder.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
        episodeNumber.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
        // The count goes first so the reader knows how many parcelables follow; an empty list
        // writes just 0.
        dest.writeInt(images.size)
        images.forEach {
            dest.writeParcelable(it, flags)
        }
    }

    override fun toString(): String {
        return "RbpSeriesInfo(seriesTitle='$seriesTitle', seriesId='$seriesId', seasonTitle='$seasonTitle', seasonId='$seasonId' seasonOrder='$seasonOrder', episodeNumber='$episodeNumber' images='$images')"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeriesInfo> = object : Parcelable.Creator<SeriesInfo> {

            // Arguments are evaluated left to right, so each flag is read just before its value,
            // matching the write layout.
            override fun createFromParcel(source: Parcel): SeriesInfo =
                    SeriesInfo(source.readString(),
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            if (source.readInt() == 0) null else source.readInt(),
                            if (source.readInt() == 0) null else source.readInt(),
                            ArrayList<Image>().apply {
                                // The count is read once when the range is built, then one Image
                                // is read per step. A null read from the parcel throws at the !!
                                // assertion.
                                for (i in 0 until source.readInt()) {
                                    add(source.readParcelable<Image>(SeriesInfo::class.java.classLoader)!!)
                                }
                            }
                    )

            override fun newArray(size: Int): Array<SeriesInfo?> = arrayOfNulls(size)
        }
    }

}
