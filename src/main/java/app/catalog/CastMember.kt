/*
 * Holds one credited person of a catalog item and makes it Parcelable so it can be passed through
 * an Android Parcel. writeToParcel and CastingCreator.createFromParcel must stay in lockstep:
 * fields are written and read in the same order, the nullable sequence is preceded by a presence
 * flag, and the image list is preceded by its count. equals and hashCode both use all six
 * properties, so two instances with equal fields behave as the same value in lists, sets and map
 * keys.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable

class CastMember(
    val id: String,
    val fullName: String,
    val role: CastingRole,
    val actorRole: String?,
    val sequence: Int?,
    val images: List<Image>
): Parcelable {

    enum class CastingRole {
        ACTOR,
        DIRECTOR,
        SOUNDTRACK,
        WRITER,
        PRESENTER,
        CREATOR,
        OTHER
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(fullName)
        // The role travels as its enum name and is read back with valueOf, so renaming a constant
        // makes valueOf throw on a parcel holding the old name.
        dest.writeString(role.name)
        // writeString accepts null, and readString on the reading side returns it as null again.
        dest.writeString(actorRole)
        // An Int? cannot be written directly, so a flag comes first: sequence 3 writes 1 then 3,
        // while null writes only 0.
        if (sequence == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(sequence)
        }
        // The count tells the reader how many Image records follow.
        dest.writeInt(images.size)
        images.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<CastMember> = CastingCreator()
    }

    class CastingCreator: Parcelable.Creator<CastMember> {

        override fun createFromParcel(parcel: Parcel): CastMember {

            // The !! throws if the parcel holds null here, which writeToParcel never writes for
            // the non-null id and fullName.
            val id = parcel.readString()!!
            val fullName = parcel.readString()!!
            val role = CastingRole.valueOf(parcel.readString()!!)
            val actorRole = parcel.readString()
            // A flag of 0 means no value follows; any other flag means the next int is the
            // sequence.
            val sequence = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }

            val imageCount = parcel.readInt()
            // With a count of 0 the range 0..-1 is empty, so the list stays empty.
            val images = ArrayList<Image>(imageCount)
            (0..imageCount-1).forEach { _ ->

                val image = Image.CREATOR.createFromParcel(parcel)
                images.add(image)
            }

            return CastMember(
                id = id,
                fullName = fullName,
                role = role,
                actorRole = actorRole,
                sequence = sequence,
                images = images
            )
        }

        override fun newArray(size: Int): Array<CastMember?> {
            return Array(size) { null }
        }
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (other !is CastMember) {
            return false
        }

        if (id != other.id) {
            return false
        }

        if (fullName != other.fullName) {
            return false
        }

        if (role != other.role) {
            return false
        }

        if (actorRole != other.actorRole) {
            return false
        }

        if (sequence != other.sequence) {
            return false
        }

        if (images != other.images) {
            return false
        }

        return true
    }

    /**
     * Uses the usual 31 multiplier, with null actorRole or sequence adding 0, so objects that
     * equals calls equal get the same hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (fullName.hashCode())
        result = 31 * result + (role.hashCode())
        result = 31 * result + (actorRole?.hashCode() ?: 0)
        result = 31 * result + (sequence?.hashCode() ?: 0)
        result = 31 * result + (images.hashCode())
        return result
    }

    override fun toString(): String {

        return "Casting(id=$id, fullName=$fullName, role=$role, actorRole=$actorRole, sequence=$sequence, images=$images)"
    }
}
