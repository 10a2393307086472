/*
 * Holds five string levels that Gson fills from the "level_1" to "level_5" JSON keys, and carries
 * them through an Android Parcel. writeToParcel and createFromParcel must move the fields in the
 * same order, level_1 through level_5.
 */
package com.beltenia.rmcbfmplay.core.model.cast

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CastEstatLevels(
    @SerializedName("level_1") val level_1: String,
    @SerializedName("level_2") val level_2: String,
    @SerializedName("level_3") val level_3: String,
    @SerializedName("level_4") val level_4: String,
    @SerializedName("level_5") val level_5: String
    ) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(level_1)
        dest.writeString(level_2)
        dest.writeString(level_3)
        dest.writeString(level_4)
        dest.writeString(level_5)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CastEstatLevels> {
        /**
         * Reads the five strings back in the order they were written. The !! assertion throws
         * NullPointerException if any slot holds a null string.
         */
        override fun createFromParcel(parcel: Parcel): CastEstatLevels {
            return CastEstatLevels(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CastEstatLevels?> {
            return arrayOfNulls(size)
        }
    }
}
