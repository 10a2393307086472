/*
 * Carries an account login plus enum-keyed string values across Android parcels. writeToParcel
 * emits the login, the entry count, then each key name and value; createFromParcel reads them back
 * in that same order into an insertion-ordered map.
 */
package app.account2

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashMap

data class AccountData(
    val login: String,
    val keyValues: Map<AccountDataKey, String>
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(login)
        writeInt(keyValues.size)
        for (entry in keyValues) {
            writeString(entry.key.name)
            writeString(entry.value)
        }
    }

    companion object CREATOR : Parcelable.Creator<AccountData> {
        override fun createFromParcel(parcel: Parcel): AccountData {
            val login = parcel.readString()!!
            val size = parcel.readInt()
            val keyValues = LinkedHashMap<AccountDataKey, String?>(size)
            for (i in 0 until size) {
                // valueOf throws on a key name that AccountDataKey lacks; for a size of 2, four
                // strings follow the count.
                keyValues[AccountDataKey.valueOf(parcel.readString()!!)] = parcel.readString()
            }
            @Suppress("UNCHECKED_CAST")
            return AccountData(login, keyValues as Map<AccountDataKey, String>)
        }

        override fun newArray(size: Int): Array<AccountData?> = arrayOfNulls(size)
    }
}
