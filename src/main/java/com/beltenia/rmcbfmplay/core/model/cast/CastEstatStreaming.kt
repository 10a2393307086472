/*
 * Describes one stream's analytics fields, five strings plus a Player.PlaybackType. writeToParcel
 * flattens them into a Parcel in declaration order, so createFromParcel can rebuild them in that
 * same order.
 */
package com.beltenia.rmcbfmplay.core.model.cast

import android.os.Parcel
import android.os.Parcelable
import app.player.Player
import com.google.gson.annotations.SerializedName

data class CastEstatStreaming(
    @SerializedName("diffusion") val diffusion: String,
    @SerializedName("playerName") val playerName: String,
    @SerializedName("streamName") val streamName: String,
    @SerializedName("streamDuration") val streamDuration: String,
    @SerializedName("streamGenre") val streamGenre: String,
    @SerializedName("streamingType") val streamingType: Player.PlaybackType
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(diffusion)
        dest.writeString(playerName)
        dest.writeString(streamName)
        dest.writeString(streamDuration)
        dest.writeString(streamGenre)
        // The enum is stored by its constant name rather than its ordinal. Reordering the
        // PlaybackType constants does not change what is read back, but renaming one does.
        dest.writeString(streamingType.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CastEstatStreaming> {
        override fun createFromParcel(parcel: Parcel): CastEstatStreaming {
            // valueOf throws IllegalArgumentException when the stored name matches no PlaybackType
            // constant. The !! throws NullPointerException first if that slot held null.
            return CastEstatStreaming(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                Player.PlaybackType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<CastEstatStreaming?> {
            return arrayOfNulls(size)
        }
    }
}
