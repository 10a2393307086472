/*
 * Each grid kind is written to a parcel as a string tag, followed by the id and the thumbnail type
 * name for Spot and Tile, so a screen can restore which list it is paging; every kind pages
 * Content.
 */
package paging

import android.os.Parcel
import android.os.Parcelable
import app.catalog.Content
import app.catalog2.ThumbnailType

/**
 * What a content grid pages through: the "more" contents of a spot, a thematic tile, the safe space
 * (all audiences), or the profile's continue-watching and favourites lists.
 */
sealed class ContentPagingDataType<T> : Parcelable {

    data class Spot(val id: String, val thumbnailType: ThumbnailType) : ContentPagingDataType<Content>()

    data class Tile(val id: String, val thumbnailType: ThumbnailType) : ContentPagingDataType<Content>()

    data object TrustSpace : ContentPagingDataType<Content>()

    data object ContinueWatching : ContentPagingDataType<Content>()

    data object Favorites : ContentPagingDataType<Content>()

    override fun describeContents(): Int = 0

    /**
     * The write order must match what createFromParcel reads: the tag, then the id, then the
     * thumbnail enum name. For example, a Tile writes "tile", then its id, then its type's name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (this) {
            is Spot -> dest.run { writeString("spot"); writeString(id); writeString(thumbnailType.name) }
            is Tile -> dest.run { writeString("tile"); writeString(id); writeString(thumbnailType.name) }
            TrustSpace -> dest.writeString("trust")
            ContinueWatching -> dest.writeString("continue")
            Favorites -> dest.writeString("favorites")
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentPagingDataType<*>> {
            // The tag picks the kind; "trust" and any unrecognised tag both come back as
            // TrustSpace, and an unknown thumbnail name makes valueOf throw.
            override fun createFromParcel(source: Parcel): ContentPagingDataType<*> = when (source.readString()) {
                "spot" -> Spot(source.readString()!!, ThumbnailType.valueOf(source.readString()!!))
                "tile" -> Tile(source.readString()!!, ThumbnailType.valueOf(source.readString()!!))
                "continue" -> ContinueWatching
                "favorites" -> Favorites
                else -> TrustSpace
            }

            override fun newArray(size: Int): Array<ContentPagingDataType<*>?> = arrayOfNulls(size)
        }
    }
}
