/*
 * Parcelable programme entry for a channel, with a start and end time in epoch milliseconds,
 * descriptive text, flags and optional episode and event details. Derived properties use that time
 * window to report progress, duration and whether the programme is airing now. Equality rests on
 * id, title and channelEpgId, while sorting uses the title alone. writeToParcel and ProgramCreator
 * must list the fields in the same order with the same encodings.
 */
package app.channel

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.time.TimeUtils
import app.util.ComparisonUtils

data class Program(
    var id: String,
    var channelEpgId: String,
    var startDateMs: Long,
    var endDateMs: Long,
    var title: String?,
    var genre: String?,
    var image: String?,
    var imageWithTitle: String?,
    val isPrimeTime1: Boolean,
    val isLive: Boolean,
    val nextBroadcastId: String?,
    val isRestartable: Boolean,
    val subTitle: String?,
    val plurimediaId: String?,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    val moralityLevel: Int?,
    val eventName: String?,
    val eventPlace: String?,
    val eventDate: String?,
    val championshipName: String?,
    val championshipRound: String?,
    val isMultiplexable: Boolean,
    val optaId: String?,
    val optaSdApiId: String?,
    val subGenre: String?,
) : Parcelable, Comparable<Program> {
    val progress: Float
        get() = TimeUtils.progress(startDateMs, endDateMs)

    val durationMs: Long
        get() = TimeUtils.durationMs(startDateMs, endDateMs)

    /**
     * Start is inclusive and end is exclusive: with start 1000 and end 2000, the programme is on
     * air at 1000 and 1999 but not at 2000, so back-to-back programmes never both count as airing.
     */
    val isOnAir: Boolean
        get() {
            val currentTime = System.currentTimeMillis()
            return startDateMs <= currentTime && currentTime < endDateMs
        }

    /**
     * Orders by title alone through ComparisonUtils, so two programmes can compare as 0 while
     * equals, which also checks id and channelEpgId, returns false.
     */
    override fun compareTo(other: Program): Int = ComparisonUtils.compare(title, other.title)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(channelEpgId)
        dest.writeLong(startDateMs)
        dest.writeLong(endDateMs)
        dest.writeString(title)
        dest.writeString(genre)
        dest.writeString(image)
        dest.writeString(imageWithTitle)
        // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        dest.writeInt(if (isPrimeTime1) 1 else 0)
        dest.writeInt(if (isLive) 1 else 0)
        dest.writeString(nextBroadcastId)
        dest.writeInt(if (isRestartable) 1 else 0)
        dest.writeString(subTitle)
        dest.writeString(plurimediaId)
        // Each nullable Int gets a presence flag, 0 for null, followed by the value only when
        // present, so a season 0 is written as 1 then 0.
        if (seasonNumber == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(seasonNumber)
        }
        if (episodeNumber == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(episodeNumber)
        }
        if (moralityLevel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(moralityLevel)
        }
        dest.writeString(eventName)
        dest.writeString(eventPlace)
        dest.writeString(eventDate)
        dest.writeString(championshipName)
        dest.writeString(championshipRound)
        dest.writeInt(if (isMultiplexable) 1 else 0)
        dest.writeString(optaId)
        dest.writeString(optaSdApiId)
        dest.writeString(subGenre)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || Program::class.java != other::class.java) {
            return false
        }
        val program = other as Program
        // TextUtils.equals treats two nulls as equal, which matters for the nullable title; each
        // later check runs only while the earlier ones matched, and schedule, genre and all other
        // fields are ignored.
        var isEqual: Boolean = TextUtils.equals(id, program.id)
        if (isEqual) {
            isEqual = TextUtils.equals(title, program.title)
        }
        if (isEqual) {
            isEqual = channelEpgId == program.channelEpgId
        }
        return isEqual
    }

    // uses the same fields as equals
    override fun hashCode(): Int =
        (id.hashCode() * 31 + (title?.hashCode() ?: 0)) * 31 + channelEpgId.hashCode()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Program> = ProgramCreator()
    }

    class ProgramCreator : Parcelable.Creator<Program> {
        /**
         * Kotlin evaluates arguments left to right, so the reads follow writeToParcel exactly and
         * reordering either side shifts every later field; for each nullable Int the flag is read
         * first, and only a nonzero flag leads to a second read for the value.
         */
        override fun createFromParcel(p: Parcel): Program = Program(
            p.readString()!!,
            p.readString()!!,
            p.readLong(),
            p.readLong(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readInt() != 0,
            p.readInt() != 0,
            p.readString(),
            p.readInt() != 0,
            p.readString(),
            p.readString(),
            if (p.readInt() != 0) p.readInt() else null,
            if (p.readInt() != 0) p.readInt() else null,
            if (p.readInt() != 0) p.readInt() else null,
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readInt() != 0,
            p.readString(),
            p.readString(),
            p.readString()
        )

        override fun newArray(size: Int): Array<Program?> = arrayOfNulls<Program>(size)
    }
}
