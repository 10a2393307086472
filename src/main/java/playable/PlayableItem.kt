/*
 * Writes the context to a parcel by its enum name and the option by Java serialization, so every
 * ProductBase subclass and its fields must be serializable.
 */
package playable

import android.os.Parcel
import android.os.Parcelable
import app.catalog.Store
import app.channel2.ChannelDto

/**
 * One way to play a content: its context, the store offering it and the product it comes with.
 * A live item also names its channel. The store and channel are not written to a parcel (no Parcelables):
 * an item read back from one has neither.
 */
class PlayableItem(
    val playableContext: PlayableContext,
    val store: Store? = null,
    val option: ProductBase? = null,
    val channel: ChannelDto? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(playableContext.name)
        dest.writeSerializable(option)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up;
     * reads must follow the write order of name, then option.
     */
    companion object CREATOR : Parcelable.Creator<PlayableItem> {
        @Suppress("DEPRECATION")
        override fun createFromParcel(source: Parcel): PlayableItem = PlayableItem(
            PlayableContext.valueOf(source.readString()!!),
            null,
            source.readSerializable() as ProductBase?,
        )

        override fun newArray(size: Int): Array<PlayableItem?> = arrayOfNulls(size)
    }
}
