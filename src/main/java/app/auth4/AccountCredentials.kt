/*
 * Holds a login and an account type as a value object that can pass between Android components
 * inside a Parcel. The primary constructor rejects an empty login, but the Parcel constructor does
 * not check it and turns null reads into empty strings. Equality and hashing use both fields.
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package app.auth4

import android.os.Parcel
import android.os.Parcelable
import app.error.StringUtils

open class AccountCredentials : Parcelable {

    @JvmField
    val login: String
    private val accountType: String

    constructor(login: String, accountType: String) {
        if (StringUtils.isEmpty(login)) {
            throw IllegalArgumentException("the login must not be empty: $login")
        }
        this.login = login
        this.accountType = accountType
    }

    /**
     * Reads the login first and then the account type, the same order writeToParcel writes them;
     * if either side changed its order, the two fields would be swapped on arrival.
     */
    constructor(parcel: Parcel) {
        login = StringUtils.nullToEmpty(parcel.readString())
        accountType = StringUtils.nullToEmpty(parcel.readString())
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AccountCredentials) return false

        return login == other.login && accountType == other.accountType
    }

    override fun hashCode(): Int {
        return login.hashCode() * 31 + accountType.hashCode()
    }

    override fun toString(): String {
        return "" //$NON-NLS-1$
    }

    /*
     * Parcelable Implementation
     */

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(login)
        dest.writeString(accountType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountCredentials> = object : Parcelable.Creator<AccountCredentials> {

            override fun createFromParcel(source: Parcel): AccountCredentials = AccountCredentials(source)

            override fun newArray(size: Int) = arrayOfNulls<AccountCredentials>(size)
        }
    }
}
