/*
 * Represents a season with its id, title, optional description, sequence and collection type, and
 * its list of images. It compares by all fields and can be sent as a Parcelable. The images are
 * written inline through Image's own parcel code rather than as separate Parcelables. Because of
 * this, a Season parcel depends on Image's byte layout staying unchanged.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable

class Season(
    val id: String,
    val title: String,
    val description: String?,
    val images: List<Image>,
    val sequence: Int?,
    val collectionType: String?,
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Season) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (description != other.description) return false
        // List equality compares images element by element in order, using Image.equals.
        if (images != other.images) return false
        if (sequence != other.sequence) return false
        if (collectionType != other.collectionType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + images.hashCode()
        result = 31 * result + (sequence?.hashCode() ?: 0)
        result = 31 * result + (collectionType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Season(id=$id, title=$title, description=$description, images=$images, sequence=$sequence, collectionType=$collectionType)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        // The image count goes first so createFromParcel knows how many Image records follow. No
        // class name is written per image, so the reader must call Image.createFromParcel
        // directly.
        parcel.writeInt(images.size)
        images.forEach {
            it.writeToParcel(parcel, flags)
        }
        // presence flag, followed by the value when present
        sequence?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        // Written last, after the sequence flag, so it must also be read last.
        parcel.writeString(collectionType)
    }

    companion object CREATOR : Parcelable.Creator<Season> {
        override fun createFromParcel(parcel: Parcel): Season {
            // Reads mirror writeToParcel field for field: id, title, description, image count,
            // images, sequence flag, then collectionType.
            val id = parcel.readString()!!
            val title = parcel.readString()!!
            val description = parcel.readString()
            // The count written earlier; a count of 0 leaves the image list empty.
            val size = parcel.readInt()
            val images = mutableListOf<Image>()
            repeat(size) {
                images.add(
                        Image.createFromParcel(parcel)
                )
            }
            // A 0 flag gives null, and otherwise the next int is the sequence. For example, 1
            // followed by 3 yields 3.
            val sequence = if (parcel.readInt() == 0) null else parcel.readInt()
            val collectionType = parcel.readString()
            return Season(
                    id,
                    title,
                    description,
                    images,
                    sequence,
                    collectionType)
        }

        override fun newArray(size: Int): Array<Season?> {
            return arrayOfNulls(size)
        }
    }

}
