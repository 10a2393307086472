/*
 * Describes one account line with mostly optional fields and parcels it field by field. The
 * nullable type and maxAllowedTvApps are written with a leading 1 or 0 flag so the reader knows
 * whether a value follows; createFromParcel reads every field in the exact order writeToParcel
 * wrote them.
 */
package app.account2

import android.os.Parcel
import android.os.Parcelable

data class AccountLine(
    val login: String,
    val type: AccountLineType?,
    val status: String?,
    val operator: String?,
    val infrastructure: String?,
    val offerType: String?,
    val loginRadius: String?,
    val msisdn: String?,
    val ottId: String?,
    val omtId: String?,
    val nexttvId: String?,
    val maxAllowedTvApps: Int?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(login)
        // Writes flag 1 then the enum name, or only 0 for null; reading restores the enum with
        // valueOf.
        type?.let {
            writeInt(1)
            writeString(it.name)
        } ?: writeInt(0)
        writeString(status)
        writeString(operator)
        writeString(infrastructure)
        writeString(offerType)
        writeString(loginRadius)
        writeString(msisdn)
        writeString(ottId)
        writeString(omtId)
        writeString(nexttvId)
        // A Parcel has no null slot for an Int, so 5 is written as 1 then 5, and null as a single
        // 0.
        maxAllowedTvApps?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<AccountLine> {
        override fun createFromParcel(parcel: Parcel) = AccountLine(
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else AccountLineType.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int): Array<AccountLine?> = arrayOfNulls(size)
    }
}
