/*
 * Bundles cast custom data, optional preferred audio and caption choices, and two nested models
 * into one Gson and Parcelable object. The parcel holds three strings followed by each nested
 * object's own layout, written inline by its writeToParcel and read back through its CREATOR, so
 * the order here and inside those models must agree.
 */
package com.beltenia.rmcbfmplay.core.model.cast

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CastMetadataModel(
    @SerializedName("customData")
    var customData: String,
    @SerializedName("preferredAudio")
    val preferredAudio: String?,
    @SerializedName("preferredCaption")
    val preferredCaption: String?,
    @SerializedName("contentMetadata")
    val contentMetadata: CastContentMetadataModel,
    @SerializedName("rmcbfmplay")
    var rmcbfmplay: RmcBfmPlayModel
) : Parcelable {
    /**
     * Only customData is forced non-null; the audio and caption strings keep a null. The nested
     * objects are read with no presence marker because both are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        CastContentMetadataModel.CREATOR.createFromParcel(parcel),
        RmcBfmPlayModel.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customData)
        parcel.writeString(preferredAudio)
        parcel.writeString(preferredCaption)
        contentMetadata.writeToParcel(parcel, flags)
        rmcbfmplay.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CastMetadataModel> = object : Parcelable.Creator<CastMetadataModel> {
            override fun createFromParcel(parcel: Parcel): CastMetadataModel {
                return CastMetadataModel(parcel)
            }

            override fun newArray(size: Int): Array<CastMetadataModel?> {
                return arrayOfNulls(size)
            }
        }

    }
}
