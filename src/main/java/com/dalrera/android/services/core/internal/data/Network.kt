/*
 * Holds five nullable network strings, each exposed to Gson under a fixed JSON key, and moves them
 * through an Android Parcel. writeToParcel writes the fields in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order. RealtimeTag embeds this layout
 * inside its own parcel.
 */
package com.dalrera.android.services.core.internal.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Regroup network information
 */
internal data class Network(
    @Expose
    @SerializedName("simCode")
    var simCode: String? = null,

    @Expose
    @SerializedName("carrierIPAddress")
    var carrierIPAddress: String? = null,

    @Expose
    @SerializedName("bearer")
    var bearer: String? = null,

    @Expose
    @SerializedName("ssid")
    var ssid: String? = null,

    @Expose
    @SerializedName("operator")
    var operatorName: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Network> {

        /**
         * Reads are positional, so the five readString calls must match the write order in
         * writeToParcel exactly.
         */
        override fun createFromParcel(parcel: Parcel): Network {
            return Network(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Network?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(simCode)
        dest.writeString(carrierIPAddress)
        dest.writeString(bearer)
        dest.writeString(ssid)
        dest.writeString(operatorName)
    }

    /**
     * Returns an empty string, so field values never show up in string output.
     */
    override fun toString() = ""
}
