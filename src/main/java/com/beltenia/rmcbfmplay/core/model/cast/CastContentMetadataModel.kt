/*
 * Holds metadata about content being cast, maps it to JSON keys through Gson annotations, and lets
 * it be passed as a Parcelable. writeToParcel flattens the fields into a Parcel in declaration
 * order. Creator.createFromParcel rebuilds the object by reading the same values back in exactly
 * that order. Each nullable Long and the identity list are preceded by an Int flag, so null can be
 * told apart from a stored value. Any field that is added, removed or reordered must change in
 * both methods together, or every later read shifts.
 */
package com.beltenia.rmcbfmplay.core.model.cast

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Most properties are var so callers can fill them in after construction, while apiVersion,
 * userType and consents are fixed once the object is built.
 */
data class CastContentMetadataModel(

    @SerializedName("apiVersion")
    val apiVersion: String? = null,

    @SerializedName("startDate")
    var startDate: Long? = null,

    @SerializedName("endDate")
    var endDate: Long? = null,

    @SerializedName("duration")
    var duration: Long? = 0,

    @SerializedName("channelServiceId")
    var channelServiceId: String? = null,

    @SerializedName("channelName")
    var channelName: String? = null,

    @SerializedName("channelEpgId")
    var channelEpgId: String? = null,

    @SerializedName("id")
    var id: String? = null,

    @SerializedName("groupId")
    var groupId: String? = null,

    @SerializedName("storeId")
    var storeId: String? = null,

    @SerializedName("offerId")
    var offerId: String? = null,

    @SerializedName("isLimited")
    var isLimited: Boolean = false,

    @SerializedName("serviceType")
    var serviceType: String? = null,

    @SerializedName("castDeviceId")
    var castDeviceId: String? = null,

    @SerializedName("castDeviceName")
    var castDeviceName: String? = null,

    @SerializedName("castFriendlyName")
    var castFriendlyName: String? = null,

    @SerializedName("ascId")
    var ascId: String? = null,

    @SerializedName("profileId")
    var profileId: String? = null,

    @SerializedName("originOsName")
    var originOsName: String? = null,

    @SerializedName("originOsVersionName")
    var originOsVersionName: String? = null,

    @SerializedName("originAppName")
    var originAppName: String? = null,

    @SerializedName("originAppVersionName")
    var originAppVersionName: String? = null,

    @SerializedName("applicationIdentities")
    var applicationIdentities: List<ApplicationIdentities>? = null,

    @SerializedName("userType")
    val userType: String? = null,

    @SerializedName("consents")
    val consents: String? = null,
) : Parcelable {

    // Order must follow the constructor parameters, because createFromParcel passes values by
    // position; nullable Strings go straight to writeString, but Longs need explicit flags because
    // writeLong takes a primitive.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(apiVersion)
        // Flag 0 means absent and nothing more is written, while flag 1 is followed by the value;
        // for example, null writes only 0, and 1000 writes 1 then 1000.
        if (startDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(startDate!!)
        }
        if (endDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(endDate!!)
        }
        // duration defaults to 0 rather than null, so a default-built model writes 1 then 0 here
        // and reads back as 0, not null.
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(duration!!)
        }
        parcel.writeString(channelServiceId)
        parcel.writeString(channelName)
        parcel.writeString(channelEpgId)
        parcel.writeString(id)
        parcel.writeString(groupId)
        parcel.writeString(storeId)
        parcel.writeString(offerId)
        // The Boolean is stored as an Int, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isLimited) 1 else 0)
        parcel.writeString(serviceType)
        parcel.writeString(castDeviceId)
        parcel.writeString(castDeviceName)
        parcel.writeString(castFriendlyName)
        parcel.writeString(ascId)
        parcel.writeString(profileId)
        parcel.writeString(originOsName)
        parcel.writeString(originOsVersionName)
        parcel.writeString(originAppName)
        parcel.writeString(originAppVersionName)
        // A null list writes only flag 0, while an empty list writes 1 then size 0, so the two
        // stay distinct after a round trip.
        if (applicationIdentities == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Elements follow the size directly, without per-item presence markers
            parcel.writeInt(applicationIdentities!!.size)
            for (identities in applicationIdentities!!) {
                // Each element writes itself with the same flags, and its layout must match what
                // ApplicationIdentities.CREATOR reads.
                identities.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(userType)
        parcel.writeString(consents)
    }

    // Returning 0 reports no special objects, such as file descriptors, in the parcelled content.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CastContentMetadataModel> = Creator()
    }

    class Creator : Parcelable.Creator<CastContentMetadataModel> {
        override fun createFromParcel(parcel: Parcel): CastContentMetadataModel {
            // Each read consumes the next value in the Parcel, so this argument sequence mirrors
            // writeToParcel exactly, with each flag read before its value.
            return CastContentMetadataModel(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                    ArrayList<ApplicationIdentities>(count).apply {
                        // The ArrayList is presized to count, and elements are rebuilt in the
                        // order they were written.
                        repeat(count) {
                            add(ApplicationIdentities.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of size nulls for the framework to fill, and creates no elements here.
         */
        override fun newArray(size: Int): Array<CastContentMetadataModel?> {
            return arrayOfNulls(size)
        }
    }
}
