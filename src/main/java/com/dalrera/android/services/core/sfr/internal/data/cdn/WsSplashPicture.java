/*
 * Holds one splash image together with the version, index, language and orientation that identify
 * it, and lets it travel between Android components as a Parcelable. Only image can change after
 * construction, because the other fields are final. writeToParcel and the protected Parcel
 * constructor must handle the same fields in the same order. CREATOR is the entry point Android
 * uses to rebuild instances.
 */
package com.dalrera.android.services.core.sfr.internal.data.cdn;

import android.os.Parcel;
import android.os.Parcelable;

public class WsSplashPicture implements Parcelable {

    public static final Creator<WsSplashPicture> CREATOR = new Creator<WsSplashPicture>() {
        @Override
        public WsSplashPicture createFromParcel(Parcel source) {
            return new WsSplashPicture(source);
        }

        @Override
        public WsSplashPicture[] newArray(int size) {
            return new WsSplashPicture[size];
        }
    };

    public final int version;

    public final int index;

    public final String language;

    public final String orientation;

    public byte[] image;

    public WsSplashPicture(int version, int index, String language, String orientation) {
        // Leaves image null, to be filled later through setImage.
        this(version, index, language, orientation, null);
    }

    public WsSplashPicture(int version, int index, String language, String orientation, byte[] image) {
        this.version = version;
        this.index = index;
        this.language = language;
        this.orientation = orientation;
        this.image = image;
    }

    public int getVersion() {
        return version;
    }

    public int getIndex() {
        return index;
    }

    public String getLanguage() {
        return language;
    }

    public String getOrientation() {
        return orientation;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] imageBytes) {
        image = imageBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeInt(this.index);
        dest.writeString(this.language);
        dest.writeString(this.orientation);
        dest.writeByteArray(this.image);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them, and swapping any two would assign
     * values to the wrong fields.
     */
    protected WsSplashPicture(Parcel in) {
        this.version = in.readInt();
        this.index = in.readInt();
        String languageTmp = in.readString();
        // A null language or orientation comes back as an empty string, so a round trip does not
        // keep null for these two fields. A null image is read back as null.
        this.language = languageTmp == null ? "" : languageTmp;
        String orientationTmp = in.readString();
        this.orientation = orientationTmp == null ? "" : orientationTmp;
        this.image = in.createByteArray();
    }
}
