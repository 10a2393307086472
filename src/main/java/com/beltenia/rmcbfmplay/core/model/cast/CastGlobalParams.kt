package com.beltenia.rmcbfmplay.core.model.cast

import android.os.Parcel
import android.os.Parcelable
import wn.c_2

/**
 * Cast parameters serialized under the short keys given by c_2, and passed between components as a
 * Parcelable.
 */
data class CastGlobalParams(
    @c_2("nw")
    val networkId: String,
    @c_2("prof")
    val playerProfile: String,
    @c_2("csid")
    val fwSiteSectionId: String,
    @c_2("caid")
    val fwVideoAssetId: String,
    @c_2("vdur")
    val videoDuration: String
) : Parcelable {
    /**
     * Fields are read back in the exact order writeToParcel writes them; reordering either side
     * silently swaps values. A null string in the parcel throws here, since every field is
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(networkId)
        parcel.writeString(playerProfile)
        parcel.writeString(fwSiteSectionId)
        parcel.writeString(fwVideoAssetId)
        parcel.writeString(videoDuration)
    }

    /**
     * No file descriptors are carried, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CastGlobalParams> = object : Parcelable.Creator<CastGlobalParams> {
            override fun createFromParcel(parcel: Parcel): CastGlobalParams {
                return CastGlobalParams(parcel)
            }

            override fun newArray(size: Int): Array<CastGlobalParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
