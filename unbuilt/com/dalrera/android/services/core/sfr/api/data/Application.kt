/*
 * Public, parcelable form of an application entry, built from WsApplicationData plus a download
 * URI made by putting the package name into a string resource. writeToParcel and CREATOR read and
 * write the same six fields in the same order, so the two must change together.
 */
package com.dalrera.android.services.core.sfr.api.data

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dalrera.android.services.core.sfr.internal.data.cdn.WsApplicationData
import java.util.Locale

@Keep
class Application(
    val appName: String,
    val order: Int,
    val description: String,
    val appIconUrl: String,
    val packageName: String,
    val downloadUri: Uri?
) : Parcelable {

    constructor(context: Context, data: WsApplicationData) : this(
        appName = data.appName,
        order = data.order,
        description = data.description,
        appIconUrl = data.appIconUrl,
        packageName = data.packageName,
        downloadUri = Uri.parse(String.format(Locale.US, context.getString(o9.R.string.core_sfr_item_application_url, data.packageName)))
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(appName)
            writeInt(order)
            writeString(description)
            writeString(appIconUrl)
            writeString(packageName)
            // downloadUri can be null, and writeParcelable writes a null marker that
            // readParcelable turns back into null.
            writeParcelable(downloadUri, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Application> {
        override fun createFromParcel(parcel: Parcel): Application {
            // The reads follow the write order exactly; the non-null string fields are never
            // written as null, so the assertions hold for parcels this class writes.
            return Application(
                appName = parcel.readString()!!,
                order = parcel.readInt(),
                description = parcel.readString()!!,
                appIconUrl = parcel.readString()!!,
                packageName = parcel.readString()!!,
                downloadUri = parcel.readParcelable(Application::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<Application?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns an empty string, so logging an instance shows none of its fields.
     */
    override fun toString(): String = ""
}
