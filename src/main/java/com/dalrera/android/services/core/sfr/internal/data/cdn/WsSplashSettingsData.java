/*
 * Describes a set of splash images read from JSON, with a version and lists of languages, sizes,
 * orientations and image references, and carries it between Android components as a Parcelable.
 * Besides the JSON fields it tracks a run counter, splashRun, which getImageIndex turns into a
 * rotating position in the image list. isValid checks only that the version and all four lists are
 * non-null, not their contents or lengths. The parcel methods write and read the same six values
 * in the same order.
 */
package com.dalrera.android.services.core.sfr.internal.data.cdn;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WsSplashSettingsData implements Parcelable {

    private static final Logger LOGGER = LoggerFactory.getLogger(WsSplashSettingsData.class);

    @SerializedName("splash_version")
    @com.google.gson.annotations.Expose
    private Integer splashVersion;

    /**
     * Filled from the "country" JSON key, even though the field and its accessors are named for
     * language.
     */
    @SerializedName("country")
    @com.google.gson.annotations.Expose
    private List<String> language = new ArrayList<>();

    @SerializedName("size")
    @com.google.gson.annotations.Expose
    private List<String> size = new ArrayList<>();

    @SerializedName("orientation")
    @com.google.gson.annotations.Expose
    private List<String> orientation = new ArrayList<>();

    @SerializedName("image")
    @com.google.gson.annotations.Expose
    private List<String> images = new ArrayList<>();

    /**
     * Not part of the JSON; callers set it, and it is carried through the parcel.
     */
    private int splashRun = 0;

    public WsSplashSettingsData() {
    }

    public Integer getSplashVersion() {
        return splashVersion;
    }

    public int getSplashVersionInt(){
        // Maps a missing version to 0, so callers can compare versions without a null check.
        return splashVersion != null ? splashVersion : 0;
    }

    public void setSplashVersion(Integer splashVersion) {
        this.splashVersion = splashVersion;
    }

    public List<String> getLanguage() {
        return language;
    }

    public void setLanguage(List<String> language) {
        this.language = language;
    }

    public List<String> getSize() {
        return size;
    }

    public void setSize(List<String> size) {
        this.size = size;
    }

    public List<String> getOrientation() {
        return orientation;
    }

    public void setOrientation(List<String> orientation) {
        this.orientation = orientation;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getImageIndex() {
        if (images != null) {
            int count = images.size();
            // Picks the image one behind the run counter and wraps round. With 3 images, run 0
            // gives (0+3-1)%3 = 2, run 1 gives 0 and run 4 gives 1. An empty or null list gives 0.
            return count > 0 ? (splashRun + count - 1) % count : 0;
        } else {
            return 0;
        }
    }

    public void setSplashRun(int run) {
        splashRun = run;
    }

    public int getSplashRun() {
        return splashRun;
    }

    public boolean isValid() {
        return splashVersion != null
                && language != null
                && size != null
                && orientation != null
                && images != null;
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
        // writeValue is used rather than writeInt so that a null version survives the parcel; the
        // constructor reads it back with readValue.
        dest.writeValue(this.splashVersion);
        dest.writeStringList(this.language);
        dest.writeStringList(this.size);
        dest.writeStringList(this.orientation);
        dest.writeStringList(this.images);
        dest.writeInt(this.splashRun);
    }

    public static final Creator<WsSplashSettingsData> CREATOR = new Creator<WsSplashSettingsData>() {
        @Override
        public WsSplashSettingsData createFromParcel(Parcel source) {
            return new WsSplashSettingsData(source);
        }

        @Override
        public WsSplashSettingsData[] newArray(int size) {
            return new WsSplashSettingsData[size];
        }
    };

    protected WsSplashSettingsData(Parcel in) {
        this.splashVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        this.language = in.createStringArrayList();
        this.size = in.createStringArrayList();
        this.orientation = in.createStringArrayList();
        this.images = in.createStringArrayList();
        this.splashRun = in.readInt();
    }
}
