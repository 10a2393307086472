/*
 * Declares a source that loads an advertising result from parcelable parameters and lets callers
 * register listeners for push events. The result crosses process boundaries as a Parcel, so
 * writeToParcel and the Parcel constructor must handle the map and the three strings in the same
 * order.
 */
package app.advertising

import android.os.Parcel
import android.os.Parcelable
import push.PushProvider

interface AdvertisingDataSource {

    fun loadAdvertising(paramsHolder: Parcelable): AdvertisingResult?

    fun addListener(listener: Listener)

    interface Listener {
        fun onEvent(pushProvider: PushProvider, uri: String)
    }

    open class AdvertisingResult (val data: Map<String, String>, val data2: String?, val value: String?, val extraData: String?) : Parcelable {
        /**
         * Read-only alias of data2, just as from below is an alias of value.
         */
        val collapseKey: String? get() = data2

        val from: String? get() = value

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {

            // The order is map, data2, value, extraData. The Parcel constructor reads them back in
            // that order, so the two must change together.
            dest.writeMap(data)
            dest.writeString(data2)
            dest.writeString(value)
            dest.writeString(extraData)

        }

        override fun toString(): String {
            return ""
        }

        companion object CREATOR : Parcelable.Creator<AdvertisingResult> {
            override fun createFromParcel(parcel: Parcel): AdvertisingResult {
                return AdvertisingResult(parcel)
            }

            override fun newArray(size: Int): Array<AdvertisingResult?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The map read back is cast without a check to String keys and values, which matches what
         * writeToParcel stored.
         */
        constructor(parcel: Parcel) : this(
            parcel.readHashMap(String::class.java.classLoader) as Map<String, String>,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()

        )
    }
}
