package com.dalrera.android.services.core.sfr.model

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dalrera.android.services.core.sfr.ws.model.ApplicationWsModel
import core.sfr.SplashStrings
import java.util.Locale

/**
 * Data representing an application in wrapper
 *
 * @property appName the application name
 * @property order position where to display this application in a list of application
 * @property description the description of the application
 * @property appIconUrl url of the icon of application
 * @property packageName the package name of the application
 * @property downloadUri the [Uri] for redirecting user to download this application
 * (using specific format [SplashStrings.DOWNLOAD_URI_FORMAT])
 */
@Keep
data class Application constructor(
    val appName: String,
    val order: Int,
    val description: String,
    val appIconUrl: String,
    val packageName: String,
    val downloadUri: Uri?
) : Parcelable {

    /**
     * The package name fills the resource format. The result then goes through String.format with
     * Locale.US, so any % left in it is read as a specifier.
     */
    constructor(context: Context, data: ApplicationWsModel) : this(
        data.appName,
        data.order,
        data.description,
        data.appIconUrl,
        data.packageName,
        Uri.parse(String.format(Locale.US, context.getString(SplashStrings.DOWNLOAD_URI_FORMAT, data.packageName)))
    )

    /**
     * @suppress
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * @suppress
     */
    override fun equals(other: Any?): Boolean {
        // Compares the same six properties that hashCode combines. Both must change together to
        // keep equal objects with equal hashes.
        if (this === other) return true
        if (other !is Application) return false

        if (appName != other.appName) return false
        if (order != other.order) return false
        if (description != other.description) return false
        if (appIconUrl != other.appIconUrl) return false
        if (packageName != other.packageName) return false
        if (downloadUri != other.downloadUri) return false

        return true
    }

    /**
     * @suppress
     */
    override fun hashCode(): Int {
        var result = appName.hashCode()
        result = 31 * result + order.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + appIconUrl.hashCode()
        result = 31 * result + packageName.hashCode()
        // A null downloadUri contributes 0. For example, with every earlier field giving h, the
        // result is 31 * h.
        result = 31 * result + (downloadUri?.hashCode() ?: 0)
        return result
    }

    /**
     * @suppress
     */
    override fun toString(): String {
        return ""
    }

    /**
     * @suppress
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order must match the read order in ApplicationCreator.createFromParcel exactly, or
        // the fields shift.
        dest.writeString(appName)
        dest.writeInt(order)
        dest.writeString(description)
        dest.writeString(appIconUrl)
        dest.writeString(packageName)
        dest.writeParcelable(downloadUri, flags)
    }

    internal class ApplicationCreator : Parcelable.Creator<Application> {

        override fun createFromParcel(source: Parcel): Application {
            // The !! reads rely on writeToParcel having written the non-null string properties.
            return Application(
                    source.readString()!!,
                    source.readInt(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readParcelable(Application::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<Application?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * @suppress
     */
    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Application> = ApplicationCreator()
    }
}
