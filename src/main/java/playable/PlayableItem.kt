package playable

import android.os.Parcel
import android.os.Parcelable
import app.catalog.Store

/**
 * One way to play a content: its context, the store offering it and the product it comes with.
 * The store is not written to a parcel (Store is no Parcelable): an item read back from one has none.
 */
class PlayableItem(
    val playableContext: PlayableContext,
    val store: Store? = null,
    val option: ProductBase? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(playableContext.name)
        dest.writeSerializable(option)
    }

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
