/*
 * Groups the analytics configuration: five strings, a CastEstatStreaming and a CastEstatLevels,
 * and each nested object writes itself inline into the same Parcel. Nothing marks where one object
 * ends and the next begins. The reader must therefore take the five strings first, then the
 * streaming block, then the levels, exactly as writeToParcel wrote them.
 */
package com.beltenia.rmcbfmplay.core.model.cast

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CastEstatStreamingAnalytics(
    @SerializedName("serial") val serial: String,
    @SerializedName("measure") val measure: String,
    @SerializedName("domain") val domain: String,
    @SerializedName("consentType") val consentType: String,
    @SerializedName("netMeasurement") val netMeasurement: String,
    @SerializedName("streaming") val streaming: CastEstatStreaming,
    @SerializedName("levels") val levels: CastEstatLevels
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(serial)
        dest.writeString(measure)
        dest.writeString(domain)
        dest.writeString(consentType)
        dest.writeString(netMeasurement)
        // The children are written inline rather than with writeParcelable, so no class name or
        // length comes before them. Adding a field to either child shifts every read that follows
        // it.
        streaming.writeToParcel(dest, flags)
        levels.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CastEstatStreamingAnalytics> {
        override fun createFromParcel(parcel: Parcel): CastEstatStreamingAnalytics {
            return CastEstatStreamingAnalytics(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                CastEstatStreaming.createFromParcel(parcel),
                CastEstatLevels.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CastEstatStreamingAnalytics?> {
            return arrayOfNulls(size)
        }
    }
}
