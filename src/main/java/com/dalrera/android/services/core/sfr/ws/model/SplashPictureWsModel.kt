package com.dalrera.android.services.core.sfr.ws.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Identifies one splash picture by version, image index, language and orientation, with optional
 * image bytes, and passes between Android components as a Parcelable.
 */
class SplashPictureWsModel(
        @JvmField val version: Int,
        @JvmField val index: Int,
        @JvmField val language: String,
        @JvmField val orientation: String,
        @JvmField var image: ByteArray? = null)
    : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the reads in createFromParcel. A null image is written as a null
     * array and comes back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(version)
        dest.writeInt(index)
        dest.writeString(language)
        dest.writeString(orientation)
        dest.writeByteArray(image)
    }

    override fun toString(): String {
        return ""
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SplashPictureWsModel> {

            // Reads fields in the order writeToParcel wrote them. The !! relies on language and
            // orientation being written from non-null constructor values.
            override fun createFromParcel(source: Parcel): SplashPictureWsModel {
                return SplashPictureWsModel(
                        source.readInt(),
                        source.readInt(),
                        source.readString()!!,
                        source.readString()!!,
                        source.createByteArray())
            }

            override fun newArray(size: Int): Array<SplashPictureWsModel?> {
                return arrayOfNulls(size)
            }
        }

    }

}
