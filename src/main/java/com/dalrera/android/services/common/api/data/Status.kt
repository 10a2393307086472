/*
 * Holds a status result with its action, message, url and two counts, and implements Parcelable by
 * hand so it can be passed through intents or bundles. writeToParcel and Creator.createFromParcel
 * must handle the fields in the same order.
 */
package com.dalrera.android.services.common.api.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Object returned by the Status Service. Describes the current state of the app for the given version
 * and the actions to do.
 */

data class Status(
        val action: StatusAction,
        val message: String?,
        val url: String?,
        val count: Int,
        var displayCount: Int = 0

) : Parcelable {
        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Status> = Creator()
        }

        class Creator : Parcelable.Creator<Status> {
                override fun createFromParcel(parcel: Parcel): Status {
                        // The action travels as its enum name, and valueOf throws if that name is
                        // not a StatusAction constant.
                        return Status(StatusAction.valueOf(parcel.readString()!!), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt())

                }

                override fun newArray(size: Int): Array<Status?> {
                        return arrayOfNulls(size)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(this.action.name)
                dest.writeString(this.message)
                dest.writeString(this.url)
                dest.writeInt(this.count)
                // displayCount is written too, so changes made to this var after creation survive
                // parceling.
                dest.writeInt(this.displayCount)
        }

        override fun toString(): String {
                // Logging a Status prints an empty string instead of its fields.
                return ""
        }
}
