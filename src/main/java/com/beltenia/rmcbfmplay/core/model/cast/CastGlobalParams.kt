/*
 * Carries five non-null string parameters that Gson reads from the short JSON keys. writeToParcel
 * and the Parcel constructor handle the fields in one fixed order, and CREATOR routes Android's
 * unparcelling through that constructor.
 */
package com.beltenia.rmcbfmplay.core.model.cast

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Cast parameters serialized under the short keys given by SerializedName, and passed between components as a
 * Parcelable.
 */
data class CastGlobalParams(
    @SerializedName("nw")
    val networkId: String,
    @SerializedName("prof")
    val playerProfile: String,
    @SerializedName("csid")
    val fwSiteSectionId: String,
    @SerializedName("caid")
    val fwVideoAssetId: String,
    @SerializedName("vdur")
    val videoDuration: String
) : Parcelable {
    /**
     * Reads the five strings back in the order writeToParcel wrote them; a null in any slot makes
     * !! throw a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * The field order here must stay in step with the Parcel constructor, or values land in the
     * wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(networkId)
        parcel.writeString(playerProfile)
        parcel.writeString(fwSiteSectionId)
        parcel.writeString(fwVideoAssetId)
        parcel.writeString(videoDuration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android looks for it.
         */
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
