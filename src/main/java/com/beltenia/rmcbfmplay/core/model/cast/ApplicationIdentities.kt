/*
 * Holds one identity record whose JSON keys Gson maps by the serialized names, and writes it to a
 * Parcel as an int flag followed by two nullable strings, which CREATOR reads back in the same
 * order.
 */
package com.beltenia.rmcbfmplay.core.model.cast

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApplicationIdentities(
    @SerializedName("isNetworkAuthenticated")
    val isNetworkAuthenticated: Boolean,
    @SerializedName("type")
    val type: String?,
    @SerializedName("value")
    val value: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // True is written as 1 and false as 0, so any nonzero int reads back as true.
        parcel.writeInt(if (isNetworkAuthenticated) 1 else 0)
        parcel.writeString(type)
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ApplicationIdentities> {
        /**
         * Reads follow writeToParcel's order: flag, type, then value.
         */
        override fun createFromParcel(parcel: Parcel): ApplicationIdentities = ApplicationIdentities(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<ApplicationIdentities?> = arrayOfNulls(size)
    }
}
