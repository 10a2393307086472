/*
 * Holds two optional tracking models for cast. Each one is parcelled behind an int marker, 1 when
 * present and 0 when null, so the constructor can tell whether nested data follows.
 */
package com.beltenia.rmcbfmplay.core.model.cast

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RmcBfmPlayModel(
    @SerializedName("estat")
    val castEstatModel: CastEstatModel?,
    @SerializedName("freeWheel")
    val castFreeWheelModel: CastFreeWheelModel?
) : Parcelable {
    /**
     * Example: with estat null and freeWheel set, the parcel holds 0, then 1, then freeWheel's
     * fields; the reads here run left to right in that same order.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0)
            null
        else
            CastEstatModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0)
            null
        else
            CastFreeWheelModel.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // let yields Unit after writing, so the run branch fires only when the field is null.
        castEstatModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }

        castFreeWheelModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RmcBfmPlayModel> = object : Parcelable.Creator<RmcBfmPlayModel> {
            override fun createFromParcel(parcel: Parcel): RmcBfmPlayModel {
                return RmcBfmPlayModel(parcel)
            }

            override fun newArray(size: Int): Array<RmcBfmPlayModel?> {
                return arrayOfNulls(size)
            }
        }

    }
}
