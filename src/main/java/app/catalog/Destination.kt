/*
 * Defines every screen target as a sealed family of hand-written Parcelable types, so a target can
 * be placed in an Intent or Bundle and rebuilt on the other side. Data-carrying targets write
 * their fields in declaration order, and their CREATOR reads them back in that same order.
 * Universe values travel as their constant name and are looked up again with valueOf. Singleton
 * targets write one int and read it back, then return the existing instance. Any change to a
 * writeToParcel method needs the matching change in its createFromParcel, or the fields are read
 * back shifted or mismatched.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable

// Navigation targets passed between screens; singleton targets only parcel a marker int.
sealed class Destination : Parcelable {
    /**
     * Carries a store and a category; storeId is written first, then categoryId, and
     * createFromParcel relies on that order.
     */
    data class DisplayCategoryWithSubCategories(
        val storeId: String,
        val categoryId: String
    ) : Destination() {
        /**
         * Returning 0 tells the framework the parcel holds no file descriptors; every subclass
         * here returns the same value.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writing a field twice or swapping these two lines would silently swap storeId and
         * categoryId after unparceling, because both are plain strings.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(storeId)
            dest.writeString(categoryId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DisplayCategoryWithSubCategories> {
                override fun createFromParcel(parcel: Parcel): DisplayCategoryWithSubCategories {
                    // readString returns String?, and the !! throws NullPointerException rather
                    // than building an instance with a null id when the parcel yields null.
                    return DisplayCategoryWithSubCategories(parcel.readString()!!, parcel.readString()!!)
                }

                // Used by the framework to size typed arrays; the slots start null and are filled
                // by createFromParcel.
                override fun newArray(size: Int): Array<DisplayCategoryWithSubCategories?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Holds no data, so only a marker is parcelled and the single instance is reused on read.
     */
    object DisplayHome : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The value 1 is never checked on read; it only gives the parcel a payload that
            // createFromParcel consumes.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplayHome> {
            override fun createFromParcel(parcel: Parcel): DisplayHome {
                // The marker is read and discarded so the read position stays in step with what
                // writeToParcel wrote.
                parcel.readInt()
                // Returning the existing object, not a copy, keeps identity checks and when
                // branches on DisplayHome working after unparceling.
                return DisplayHome
            }

            override fun newArray(size: Int): Array<DisplayHome?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Pairs a content id with a Universe value; the enum is stored by name, not by ordinal.
     */
    data class DisplayFip(
        val contentId: String,
        val universe: Universe
    ) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentId)
            // Storing the name means reordering the enum constants does not change what is read
            // back, but a renamed constant makes valueOf throw IllegalArgumentException on older
            // parcels.
            dest.writeString(universe.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DisplayFip> {
                override fun createFromParcel(parcel: Parcel): DisplayFip {
                    // Reads contentId first, then the enum name; for example a DisplayFip written
                    // with universe X is rebuilt with Universe.valueOf("X").
                    return DisplayFip(parcel.readString()!!, Universe.valueOf(parcel.readString()!!))
                }

                override fun newArray(size: Int): Array<DisplayFip?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * tileContentPreferredImageRatio is kept as an unparsed string; nothing here checks its
     * format.
     */
    data class DisplayTile(
        val tileId: String,
        val tileContentPreferredImageRatio: String
    ) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same two-string layout as the store/category targets, in the order tileId then ratio.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(tileId)
            dest.writeString(tileContentPreferredImageRatio)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DisplayTile> {
                override fun createFromParcel(parcel: Parcel): DisplayTile {
                    // Both reads use !!, so a null in either slot fails the whole rebuild.
                    return DisplayTile(parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<DisplayTile?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Has the same byte layout as DisplayCategoryWithSubCategories; only the CREATOR chosen by the
     * reader decides which type the two strings become.
     */
    data class DisplayLeafCategory(
        val storeId: String,
        val categoryId: String
    ) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Order is storeId then categoryId, matching the two reads in createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(storeId)
            dest.writeString(categoryId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DisplayLeafCategory> {
                override fun createFromParcel(parcel: Parcel): DisplayLeafCategory {
                    return DisplayLeafCategory(parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<DisplayLeafCategory?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The url is parcelled verbatim; no parsing or validation happens on either side.
     */
    data class DeepLink(
        val url: String
    ) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DeepLink> {
                override fun createFromParcel(parcel: Parcel): DeepLink {
                    // A null url read back throws through the !! instead of yielding a DeepLink
                    // with no address.
                    return DeepLink(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<DeepLink?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Same layout and enum handling as DisplayFip; the two differ only by type.
     */
    data class DisplayPlayer(
        val contentId: String,
        val universe: Universe
    ) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentId)
            // The Universe is written by name, so it must stay a name valueOf can resolve when the
            // parcel is read.
            dest.writeString(universe.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DisplayPlayer> {
                override fun createFromParcel(parcel: Parcel): DisplayPlayer {
                    // Order is contentId then enum name, mirroring writeToParcel.
                    return DisplayPlayer(parcel.readString()!!, Universe.valueOf(parcel.readString()!!))
                }

                override fun newArray(size: Int): Array<DisplayPlayer?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Singleton target with the same marker-int scheme as DisplayHome.
     */
    object DisplayNotifications : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplayNotifications> {
            override fun createFromParcel(parcel: Parcel): DisplayNotifications {
                // Discards the marker so later reads from a shared parcel start at the right
                // position.
                parcel.readInt()
                return DisplayNotifications
            }

            override fun newArray(size: Int): Array<DisplayNotifications?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Singleton target; parcels only the marker int.
     */
    object DisplayProfile : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplayProfile> {
            override fun createFromParcel(parcel: Parcel): DisplayProfile {
                parcel.readInt()
                // Returns the one DisplayProfile instance so equality and identity both hold after
                // unparceling.
                return DisplayProfile
            }

            override fun newArray(size: Int): Array<DisplayProfile?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Singleton target; parcels only the marker int.
     */
    object DisplaySearch : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplaySearch> {
            override fun createFromParcel(parcel: Parcel): DisplaySearch {
                // The marker value is ignored; only its consumption matters.
                parcel.readInt()
                return DisplaySearch
            }

            override fun newArray(size: Int): Array<DisplaySearch?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Singleton target; parcels only the marker int.
     */
    object DisplayWatchlist : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplayWatchlist> {
            override fun createFromParcel(parcel: Parcel): DisplayWatchlist {
                parcel.readInt()
                // Reusing the object keeps a single DisplayWatchlist instance across the process.
                return DisplayWatchlist
            }

            override fun newArray(size: Int): Array<DisplayWatchlist?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Singleton target; parcels only the marker int.
     */
    object DisplayFavorites : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplayFavorites> {
            override fun createFromParcel(parcel: Parcel): DisplayFavorites {
                // Reads the marker written by writeToParcel above and discards it.
                parcel.readInt()
                return DisplayFavorites
            }

            override fun newArray(size: Int): Array<DisplayFavorites?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Singleton target; parcels only the marker int.
     */
    object DisplayDefault : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplayDefault> {
            override fun createFromParcel(parcel: Parcel): DisplayDefault {
                // Keeps the read position aligned with the single writeInt in writeToParcel.
                parcel.readInt()
                return DisplayDefault
            }

            override fun newArray(size: Int): Array<DisplayDefault?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Carries one store id; the layout is a single non-null string.
     */
    data class DisplayStore(
        val storeId: String
    ) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(storeId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DisplayStore> {
                override fun createFromParcel(parcel: Parcel): DisplayStore {
                    // A null string read back throws through the !!.
                    return DisplayStore(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<DisplayStore?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Carries one string, siCode, under the same single-string layout as DisplayStore.
     */
    data class GotoTviSiCode(val siCode: String) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(siCode)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<GotoTviSiCode> {
                override fun createFromParcel(parcel: Parcel): GotoTviSiCode {
                    // Rebuilds from exactly one string read, matching the one write.
                    return GotoTviSiCode(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<GotoTviSiCode?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Carries one id string.
     */
    data class DisplaySpot(
        val id: String
    ) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DisplaySpot> {
                override fun createFromParcel(parcel: Parcel): DisplaySpot {
                    // Same single-read rebuild; a null id throws.
                    return DisplaySpot(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<DisplaySpot?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Carries one menuId string.
     */
    data class DisplayStructure(
        val menuId: String
    ) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(menuId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DisplayStructure> {
                override fun createFromParcel(parcel: Parcel): DisplayStructure {
                    // Reads the single menuId written by writeToParcel.
                    return DisplayStructure(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<DisplayStructure?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * appId may be null while url may not; null is allowed only in the first slot.
     */
    data class RedirectApp(
        val appId: String?,
        val url: String
    ) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Parcel.writeString accepts null, so a missing appId is written and read back as
            // null.
            dest.writeString(appId)
            dest.writeString(url)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<RedirectApp> {
                override fun createFromParcel(parcel: Parcel): RedirectApp {
                    // The first read has no !!, so a null appId comes back as null; the second
                    // read keeps !!, so a null url still throws.
                    return RedirectApp(parcel.readString(), parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<RedirectApp?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Carries one metaOptionId string.
     */
    data class GotoTviMetaOption(val metaOptionId: String) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(metaOptionId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<GotoTviMetaOption> {
                override fun createFromParcel(parcel: Parcel): GotoTviMetaOption {
                    // Rebuilds from one string; a null value throws.
                    return GotoTviMetaOption(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<GotoTviMetaOption?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Carries one channelId string; DisplayLive uses the same layout for a different type.
     */
    data class GotoTviChannel(val channelId: String) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(channelId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<GotoTviChannel> {
                override fun createFromParcel(parcel: Parcel): GotoTviChannel {
                    // Reads the single channelId written by writeToParcel.
                    return GotoTviChannel(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<GotoTviChannel?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
    /**
     * Same one-string channelId layout as GotoTviChannel; only the type tells the two targets
     * apart.
     */
    data class DisplayLive(val channelId: String) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(channelId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DisplayLive> {
                override fun createFromParcel(parcel: Parcel): DisplayLive {
                    // A null channel id read back throws through the !!.
                    return DisplayLive(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<DisplayLive?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Carries one recordingId string.
     */
    data class DisplayRecord(val recordingId: String) : Destination() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(recordingId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DisplayRecord> {
                override fun createFromParcel(parcel: Parcel): DisplayRecord {
                    // Rebuilds from the single recordingId string; a null value throws
                    // NullPointerException.
                    return DisplayRecord(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<DisplayRecord?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
