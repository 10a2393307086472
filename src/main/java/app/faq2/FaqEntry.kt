/*
 * Models the rows of an FAQ list as Parcelable cases: a static entry with a key, a header, and an
 * item carrying its own detail objects. Each case writes its fields to a Parcel in a fixed order,
 * and its creator reads them back in that order. An item flattens its details as a count followed
 * by each detail written with writeParcelable, so its creator rebuilds the list from that count
 * and a class loader.
 */
package app.faq2

import android.os.Parcel
import android.os.Parcelable

sealed class FaqEntry : Parcelable {

    data class StaticEntry(val entryText: String, val staticKey: String) : FaqEntry() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.entryText)
            dest.writeString(this.staticKey)
        }

        object StaticEntryCreator : Parcelable.Creator<StaticEntry> {
            override fun createFromParcel(parcel: Parcel): StaticEntry {
                return StaticEntry(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<StaticEntry?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<StaticEntry> = StaticEntryCreator
        }

    }

    data class HeaderEntry(val entryText: String) : FaqEntry() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.entryText)
        }

        object HeaderEntryCreator : Parcelable.Creator<HeaderEntry> {
            override fun createFromParcel(parcel: Parcel): HeaderEntry {
                return HeaderEntry(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<HeaderEntry?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HeaderEntry> = HeaderEntryCreator
        }

    }

    /**
     * details holds any Parcelable, such as FaqDetail cases; each must have a CREATOR that the
     * class loader used in createFromParcel can reach.
     */
    data class EntryItem(
        val entryText: String,
        private val key: String,
        val details: List<Parcelable>
    ) : FaqEntry() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.entryText)
            dest.writeString(this.key)
            // The count goes first so the creator knows how many details to read; an empty list
            // writes 0 and comes back empty.
            dest.writeInt(this.details.size)
            this.details.forEach {
                // writeParcelable records each detail's class name before its fields, which lets
                // mixed kinds, e.g. a Title then a Button2, come back as their own types.
                dest.writeParcelable(it, flags)
            }
        }

        object EntryItemCreator : Parcelable.Creator<EntryItem> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): EntryItem {
                val entryText = parcel.readString()!!
                val key = parcel.readString()!!
                val size = parcel.readInt()
                // Details are read back in the order writeToParcel wrote them.
                val details = ArrayList<Parcelable?>(size)
                for (i in 0..<size){
                    // EntryItem's class loader resolves the class names written by
                    // writeParcelable.
                    details.add(parcel.readParcelable(EntryItem::class.java.classLoader))
                }
                return EntryItem(entryText, key, details as List<Parcelable>)
            }

            override fun newArray(size: Int): Array<EntryItem?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EntryItem> = EntryItemCreator
        }

    }

}
