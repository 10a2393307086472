/*
 * Describes one tagged event that Gson serializes and that an Android Parcel can carry. dbId is
 * marked @Expose(serialize = false), and sessionId and durationInMs carry no @Expose. ts defaults
 * to the creation time, formatted as ISO 8601 UTC. writeToParcel and CREATOR.createFromParcel
 * share one positional layout, and the nullable Int, the map and the Network each sit behind a 0/1
 * presence flag.
 */
package com.dalrera.android.services.core.internal.data

import android.os.Parcel
import android.os.Parcelable
import app.strings.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Realtime tag information
 */
internal class RealtimeTag(

    @Expose(serialize = false)
    var dbId: Long = 0,

    @SerializedName("sessionId")
    var sessionId: String? = null,

    @Expose
    @SerializedName("sessionType")
    var sessionType: String? = null,

    @Expose
    @SerializedName("ts")
    var ts: String? = DateUtil.formatIso8601Utc(System.currentTimeMillis()),

    @Expose
    @SerializedName("type")
    var type: String? = null,

    @Expose
    @SerializedName("key")
    var key: String? = null,

    @Expose
    @SerializedName("value")
    var value: String? = null,

    @Expose
    @SerializedName("identity")
    var identity: String? = null,

    @Expose
    @SerializedName("line")
    var line: String? = null,

    @Expose
    @SerializedName("order")
    var order: String? = null,

    @SerializedName("durationInMs")
    var durationInMs: Int? = null,

    @Expose
    @SerializedName("kv")
    var kvStore: HashMap<String, String>? = null,

    @Expose
    @SerializedName("osVersionName")
    var osVersionName: String? = null,

    @Expose
    @SerializedName("appVersionName")
    var appVersionName: String? = null,

    @Expose
    @SerializedName("network")
    var network: Network? = null

) : Parcelable {

    /**
     * Not a data class, so this gives the default class-name-and-hash form without any field
     * values.
     */
    override fun toString(): String {
        return super.toString()
    }

    override fun describeContents(): Int = 0

    /**
     * The write order here is the contract with createFromParcel, so adding or moving a field
     * means changing both in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(dbId)
        dest.writeString(sessionId)
        dest.writeString(sessionType)
        dest.writeString(ts)
        dest.writeString(type)
        dest.writeString(key)
        dest.writeString(value)
        dest.writeString(identity)
        dest.writeString(line)
        dest.writeString(order)

        // A flag is needed because writeInt cannot hold null; a duration of 0 writes 1 then 0,
        // while null writes only 0.
        if (durationInMs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(durationInMs!!)
        }

        // The layout is flag, size, then key/value pairs, so {"a":"b"} writes 1, 1, "a", "b".
        if (kvStore == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(kvStore!!.size)
            kvStore!!.forEach {
                dest.writeString(it.key)
                dest.writeString(it.value)
            }
        }

        dest.writeString(osVersionName)
        dest.writeString(appVersionName)

        // Network writes its five strings inline, so its layout becomes part of this parcel.
        if (network == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            network!!.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : android.os.Parcelable.Creator<RealtimeTag> {

        override fun createFromParcel(parcel: android.os.Parcel): RealtimeTag {

            // Arguments are positional and match the constructor order, which is also the write
            // order.
            return RealtimeTag(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The value is read only when the flag is nonzero, so exactly as many ints are
                    // consumed as were written.
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val read = parcel.readInt()
                    // The count read from the parcel is also the loop bound; a duplicate key makes
                    // a later pair overwrite an earlier one.
                    val temp = HashMap<String?, String?>(read)
                    for (i in 0 until read) {
                        // The key is read before the value because the index expression is
                        // evaluated before the assigned value.
                        temp[parcel.readString()] = parcel.readString()
                    }
                    // keys and values are kept as read, null included
                    @Suppress("UNCHECKED_CAST")
                    temp as HashMap<String, String>
                },
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // Reads from the current parcel position, right after the presence flag.
                    Network.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<RealtimeTag?> {
            return arrayOfNulls(size)
        }
    }
}
