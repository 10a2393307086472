/*
 * Carries one splash tutorial through Parcels: writeToParcel writes id, type and the download flag
 * as a long and two ints, and TutorialCreator rebuilds it by reading the same three values in the
 * same order, so both must change together.
 */
package com.dalrera.android.services.core.sfr.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Data representing a tutorial for the splash wrapper
 */
@Keep
class Tutorial (
    var id: Long,
    var type: Int,
    var isDownloaded: Boolean = false
) : Parcelable {

    /**
     * Constant fields
     */
    companion object {
        const val TYPE_BACKGROUND = 0
        const val TYPE_WIRE_FRAME = 1

        @JvmField val CREATOR: Parcelable.Creator<Tutorial> = TutorialCreator()
    }

    /**
     * @suppress
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * @suppress
     */
    override fun toString(): String {
        return ""
    }

    /**
     * @suppress
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(type)
        // The flag is written as 1 for true and 0 for false; createFromParcel reads any nonzero
        // int back as true.
        dest.writeInt(if (isDownloaded) 1 else 0)
    }

    internal class TutorialCreator : Parcelable.Creator<Tutorial> {

        override fun createFromParcel(source: Parcel): Tutorial {
            return Tutorial(source.readLong(), source.readInt(), source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Tutorial?> {
            return arrayOfNulls(size)
        }
    }

}
