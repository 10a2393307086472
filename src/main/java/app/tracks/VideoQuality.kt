/*
 * Models the video quality choices offered to the user: either automatic selection or a fixed
 * resolution and bitrate. Each can render its own label and can be written to and rebuilt from a
 * Parcel. PixelQuality derives a data-per-hour figure from its bitrate for its label. AutoQuality
 * can embed the label of the pixel quality currently playing. The companion orders a mixed list
 * for display, with Auto ahead of the pixel entries, which rise by bitrate.
 */
package app.tracks

import android.os.Parcel
import android.os.Parcelable
import java.math.RoundingMode
import java.text.DecimalFormat

sealed interface VideoQuality : Parcelable {

    fun getLabel(currentQuality: VideoQuality? = null, pixelQuality: PixelQuality? = null): String

    object AutoQuality : VideoQuality {

        override fun getLabel(currentQuality: VideoQuality?, pixelQuality: PixelQuality?): String {
            // The detailed form appears only when Auto is the current choice and the playing pixel
            // quality is known, e.g. "Auto (720p - 1.13 Go/h)"; otherwise the label is plain
            // "Auto".
            val valueIfTrue = currentQuality is AutoQuality && pixelQuality != null
            return if (valueIfTrue) {
                "Auto (${pixelQuality.getLabel()})"
            } else {
                "Auto"
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The int written here is read and discarded by AutoQualityCreator, which always
            // returns the singleton.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AutoQuality> = AutoQualityCreator()

        class AutoQualityCreator : Parcelable.Creator<AutoQuality> {
            override fun createFromParcel(parcel: Parcel): AutoQuality {
                parcel.readInt()
                return AutoQuality
            }

            override fun newArray(size: Int): Array<AutoQuality?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class PixelQuality(
        val id: String?,
        val width: Int,
        val height: Int,
        val bitrateInBitPerSecond: Int
    ) : VideoQuality {

        /**
         * Converts bits per second to gigabytes per hour: for example 5,000,000 × 3600 / 8×10^9 =
         * 2.25. Float math keeps the product from overflowing Int.
         */
        private val gigabytesPerHour = bitrateInBitPerSecond * 3600F / 8000000000F

        override fun describeContents(): Int {
            return 0
        }

        override fun getLabel(currentQuality: VideoQuality?, pixelQuality: PixelQuality?): String {

            val decimalFormat = DecimalFormat("#.##").apply {
                // Rounds up at two decimals, so 1.001 shows as 1.01 and 1.125 as 1.13.
                roundingMode = RoundingMode.UP
            }

            return "${height}p - ${decimalFormat.format(gigabytesPerHour)} Go/h"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The field order here must match the constructor argument order read back in
            // PixelQualityCreator.
            dest.writeString(id)
            dest.writeInt(width)
            dest.writeInt(height)
            dest.writeInt(bitrateInBitPerSecond)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PixelQuality> = PixelQualityCreator()
        }

        class PixelQualityCreator : Parcelable.Creator<PixelQuality> {
            override fun createFromParcel(parcel: Parcel): PixelQuality {
                return PixelQuality(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<PixelQuality?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object VideoQualityOrder {
        fun sortQualities(videoPixelQualities: List<VideoQuality>): List<VideoQuality> {
            return videoPixelQualities.sortedWith { firstQuality, secondQuality ->
                compareQualities(firstQuality, secondQuality)
            }
        }

        private fun compareQualities(firstQuality: VideoQuality, secondQuality: VideoQuality): Int {
            // Auto maps to -1 so it sorts before any non-negative bitrate, and the pixel qualities
            // then follow in ascending bitrate.
            val firstQualityValue = when (firstQuality) {
                is AutoQuality -> -1
                is PixelQuality -> firstQuality.bitrateInBitPerSecond
            }

            val secondQualityValue = when (secondQuality) {
                is AutoQuality -> -1
                is PixelQuality -> secondQuality.bitrateInBitPerSecond
            }

            return firstQualityValue - secondQualityValue
        }
    }
}
