/*
 * Pairs a CastGlobalParams object with a keyValues string for Gson parsing and Parcel transport.
 * globalParams is written first and inline, so the creator must read it before the string.
 */
package com.beltenia.rmcbfmplay.core.model.cast

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CastFreeWheelModel(
    @SerializedName("globalParams") var globalParams: CastGlobalParams,
    @SerializedName("keyValues") var keyValues: String
) : Parcelable {

    /**
     * Both properties are var, so the parcel captures their values at the moment writeToParcel
     * runs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        globalParams.writeToParcel(dest, flags)
        dest.writeString(keyValues)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CastFreeWheelModel> {
        override fun createFromParcel(parcel: Parcel): CastFreeWheelModel {
            // Reads the nested params through CastGlobalParams.CREATOR, then keyValues. The !!
            // throws NullPointerException if keyValues was parcelled as null.
            return CastFreeWheelModel(
                CastGlobalParams.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CastFreeWheelModel?> {
            return arrayOfNulls(size)
        }
    }
}
