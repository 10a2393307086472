/*
 * A parcelable pair of id and name. Equality and hashing both use exactly these two fields, so
 * equal instances always hash alike.
 */
package app.channel

import android.os.Parcel
import android.os.Parcelable

class ChannelThematic(val id: String, val name: String) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The is check accepts any ChannelThematic. The class is final, so no subclass can appear
        // here.
        if (other !is ChannelThematic) {
            return false
        }
        // Equality uses id and name only.
        return if (this.id != other.id) {
            false
        } else this.name == other.name
    }

    override fun hashCode(): Int {
        // Combines id and then name with the multiplier 31, matching the fields that equals
        // compares.
        var result = id.hashCode()
        result = 31 * result + this.name.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelThematic(id=" + this.id + ", name=" + this.name + ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes id and then name. ChannelThematicCreator reads them back in the same order.
        dest.writeString(id)
        dest.writeString(name)
    }

    private class ChannelThematicCreator : Parcelable.Creator<ChannelThematic> {
        override fun createFromParcel(parcel: Parcel): ChannelThematic {
            // Both reads use !!, so a null string in the parcel throws here.
            return ChannelThematic(
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ChannelThematic?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ChannelThematic> = ChannelThematicCreator()
    }
}
