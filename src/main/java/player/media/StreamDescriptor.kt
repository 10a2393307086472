/*
 * Immutable description of one playable variant of a stream: its URI, delivery protocol, DRM type
 * and optional entitlement id, with value equality over all four fields. It is Parcelable so it
 * can be passed through Android Bundles and Intents. writeToParcel and CREATOR.createFromParcel
 * must handle the four fields in the same order.
 */
package player.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class StreamDescriptor(
    val uri: Uri,
    val protocol: MediaStream.StreamProtocol = MediaStream.StreamProtocol.UNKNOWN,
    val protection: MediaStream.DrmType = MediaStream.DrmType.NONE,
    val entitlementId: String? = null
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamDescriptor) return false

        if (uri != other.uri) return false
        if (protocol != other.protocol) return false
        if (protection != other.protection) return false
        if (entitlementId != other.entitlementId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + protocol.hashCode()
        result = 31 * result + protection.hashCode()
        result = 31 * result + (entitlementId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        // Enum constants travel by their name, not their wire value, so createFromParcel restores
        // them with valueOf, which throws if a name no longer matches a constant.
        dest.writeString(protocol.name)
        dest.writeString(protection.name)
        dest.writeString(entitlementId)
    }

    companion object CREATOR : Parcelable.Creator<StreamDescriptor> {
        override fun createFromParcel(parcel: Parcel): StreamDescriptor {
            // The Uri is restored with this class's loader. The non-null assertions make a parcel
            // that lacks the uri, protocol or protection fail with an exception, while a missing
            // entitlementId is read back as null.
            return StreamDescriptor(
                uri = parcel.readParcelable(StreamDescriptor::class.java.classLoader)!!,
                protocol = MediaStream.StreamProtocol.valueOf(parcel.readString()!!),
                protection = MediaStream.DrmType.valueOf(parcel.readString()!!),
                entitlementId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StreamDescriptor?> {
            return arrayOfNulls(size)
        }
    }
}
