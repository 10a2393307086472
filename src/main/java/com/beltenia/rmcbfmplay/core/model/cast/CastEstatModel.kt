/*
 * Wraps a single streaming-analytics block so that Gson can parse it from the
 * "confStreamingAnalytics" key and it can be passed through a Parcel.
 */
package com.beltenia.rmcbfmplay.core.model.cast

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CastEstatModel(
    @SerializedName("confStreamingAnalytics") val confStreamingAnalytics: CastEstatStreamingAnalytics
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // No header of its own is written, so the parcel holds only the nested object's fields.
        // That is why createFromParcel can hand the parcel straight to the nested creator.
        confStreamingAnalytics.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CastEstatModel> {
        override fun createFromParcel(parcel: Parcel): CastEstatModel {
            return CastEstatModel(CastEstatStreamingAnalytics.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<CastEstatModel?> {
            return arrayOfNulls(size)
        }
    }
}
