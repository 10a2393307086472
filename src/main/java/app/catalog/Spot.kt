/*
 * Describes a content spot by id, optional title and type, an enum Layout, an optional show-more
 * Destination and a few optional flags and strings. It compares and hashes on every field and is
 * sent as a Parcelable whose read order must match its write order exactly. Layout travels as its
 * constant name, the Destination as a nested Parcelable, and profiled with a presence flag.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable

class Spot(
    val id: String,
    val title: String?,
    val type: String?,
    val layout: Layout,
    val showMoreAction: Destination?,
    val profiled: Boolean?,
    val source: String?,
    val feature: String?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Spot) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (type != other.type) return false
        if (layout != other.layout) return false
        if (showMoreAction != other.showMoreAction) return false
        if (profiled != other.profiled) return false
        if (source != other.source) return false
        if (feature != other.feature) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        // layout is non-null and hashed directly, while each nullable field contributes 0 when
        // null.
        result = 31 * result + layout.hashCode()
        result = 31 * result + (showMoreAction?.hashCode() ?: 0)
        result = 31 * result + (profiled?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (feature?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Spot(id=$id, title=$title, type=$type, layout=$layout, showMoreAction=$showMoreAction, profiled=$profiled, source=$source, feature=$feature)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(type)
        // Layout is stored by its constant name and restored with valueOf, which throws for a name
        // no constant matches.
        parcel.writeString(layout.name)
        // writeParcelable records the object's class name ahead of its data and handles a null
        // showMoreAction, so null round-trips as null.
        parcel.writeParcelable(showMoreAction, flags)
        // presence flag, followed by the value when present
        profiled?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
        parcel.writeString(source)
        parcel.writeString(feature)
    }

    companion object CREATOR : Parcelable.Creator<Spot> {
        override fun createFromParcel(parcel: Parcel): Spot {
            // Values are read in write order. The Destination is loaded with Spot's class loader
            // and cast with as?, so a parcelled object of another type becomes null rather than
            // throwing. For profiled, a 0 flag gives null, and otherwise the next int decides,
            // with 0 meaning false and any other value true.
            return Spot(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    Layout.valueOf(parcel.readString()!!),
                    parcel.readParcelable(Spot::class.java.classLoader) as? Destination,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Spot?> {
            return arrayOfNulls(size)
        }
    }

}
