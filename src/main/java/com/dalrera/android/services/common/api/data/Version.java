/*
 * Represents an application version as major, minor and build integers plus a free-form suffix,
 * and can parse one from the app's own package versionName. Parsing is lenient: any missing or
 * non-numeric part becomes 0, and the string constructor throws nothing. Equality, hashing and
 * ordering look only at the three numbers, so two versions that differ only in the suffix are
 * equal and compare as 0. The suffix matters only for toString. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them.
 */
package com.dalrera.android.services.common.api.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

import logging.Logger2;
import logging.LoggerFactory;

import compat.PackageManagerCompatKt;

/**
 * Classe représentant une version applicative
 *
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Version implements Comparable<Version>, Parcelable {

    private static final Logger2 LOGGER = LoggerFactory.getLogger(Version.class);

    /**
     * Numéro de version majeur
     */
    public final int majorNumber;

    /**
     * Numéro de version mineur
     */
    public final int minorNumber;

    /**
     * Numéro de build
     */
    public final int buildNumber;

    /**
     * Information optionnelle
     */
    public final String tobeIgnored;

    /**
     * Constructeur d'une version
     *
     * @param majorNumber Numéro de version majeur
     * @param minorNumber Numéro de version mineur
     * @param buildNumber Numéro de build
     */
    public Version(int majorNumber, int minorNumber, int buildNumber) {
        // Passes a null suffix, which the four-argument constructor turns into an empty string.
        this(majorNumber, minorNumber, buildNumber, null);
    }

    /**
     * Constructeur de la version
     *
     * @param versionName "MAJOR.MINOR.BUILD tobeIgnored"
     */
    public Version(String versionName) {
        // Each number starts at 0 and keeps that value when its part is absent or fails to parse.
        int majorNumber = 0;
        int minorNumber = 0;
        int buildNumber = 0;
        String tobeIgnored;

        if (versionName != null) {
            versionName = versionName.trim();

            // After trimming, the string cannot end with a space, so any space found splits it in
            // two. For example, "2.5.13 beta" gives suffix "beta" and leaves "2.5.13" to parse,
            // and "1.2.3 rc 1" keeps "rc 1" whole.
            final int index = versionName.indexOf(" ");
            if (index >= 0 && index + 1 < versionName.length()) {
                tobeIgnored = versionName.substring(index + 1);
                versionName = versionName.substring(0, index);
            } else {
                tobeIgnored = "";
            }

            // split takes a regex, so the dot is escaped; "2.5.13" gives ["2","5","13"] and any
            // parts past the third are ignored. An empty string still yields one empty element,
            // which then fails to parse and leaves 0.
            String[] data = versionName.split("\\.");
            if (data.length > 0) {
                // A failed parse leaves the default; for example, "v2" keeps majorNumber at 0.
                try {
                    majorNumber = Integer.parseInt(data[0]);
                } catch (Exception e) {
                }
            }
            if (data.length > 1) {
                try {
                    minorNumber = Integer.parseInt(data[1]);
                } catch (Exception e) {
                }
            }

            if (data.length > 2) {
                String buildStr = data[2];
                // An underscore in the build part splits it again and replaces any suffix taken
                // from a space. "2.5.13_rc1 beta" ends as build 13 with suffix "rc1", and "13_"
                // gives build 13 with an empty suffix.
                final int index2 = buildStr.indexOf("_");
                if (index2 >= 0) {
                    if (index2 + 1 < buildStr.length()) {
                        tobeIgnored = buildStr.substring(index2 + 1);
                    } else {
                        tobeIgnored = "";
                    }
                    buildStr = buildStr.substring(0, index2);
                }
                try {
                    buildNumber = Integer.parseInt(buildStr);
                } catch (Exception e) {
                }
            }
        } else {
            // A null input yields 0.0.0 with an empty suffix.
            tobeIgnored = "";
        }

        this.majorNumber = majorNumber;
        this.minorNumber = minorNumber;
        this.buildNumber = buildNumber;
        this.tobeIgnored = tobeIgnored;
    }

    /**
     * Constructeur de la version
     *
     * @param majorNumber Numéro de version majeur
     * @param minorNumber Numéro de version mineur
     * @param buildNumber Numéro de build
     * @param tobeIgnored Information optionnelle
     */
    public Version(int majorNumber, int minorNumber, int buildNumber, @Nullable String tobeIgnored) {
        this.majorNumber = majorNumber;
        this.minorNumber = minorNumber;
        this.buildNumber = buildNumber;
        // Turning a null suffix into an empty string keeps tobeIgnored non-null, which toString
        // depends on when it calls length().
        this.tobeIgnored = tobeIgnored == null ? "" : tobeIgnored;
    }

    // Returns null when the package lookup throws NameNotFoundException or when versionName is
    // null; otherwise versionName goes through the lenient string constructor.
    @Nullable
    public static Version buildVersion(@NonNull Context context) {
        try{
            PackageInfo packageInfo = PackageManagerCompatKt.getPackageInfo(
                    context.getPackageManager(),
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String versionName = packageInfo.versionName;
            if (versionName != null) {
                return new Version(versionName);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    @NotNull
    @Override
    public String toString() {
        StringBuilder builder;
        // The suffix is added after one space only when it is non-empty, so 2.5.13 with "rc1"
        // prints "2.5.13 rc1" and with "" prints "2.5.13". A suffix that came from an underscore
        // also prints after a space.
        if (tobeIgnored.length() > 0) {
            builder = new StringBuilder();
            builder
                    .append(majorNumber)
                    .append(".")
                    .append(minorNumber)
                    .append(".")
                    .append(buildNumber)
                    .append(" ")
                    .append(tobeIgnored);
        } else {
            builder = new StringBuilder();
            builder.append(majorNumber)
                    .append(".")
                    .append(minorNumber)
                    .append(".")
                    .append(buildNumber);
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Version version = (Version) o;

        // The suffix is left out, matching hashCode and compareTo; "1.2.3 a" equals "1.2.3 b".
        if (majorNumber != version.majorNumber) return false;
        if (minorNumber != version.minorNumber) return false;
        if (buildNumber != version.buildNumber) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three numbers that equals compares, so equal versions get equal hashes.
        int result = majorNumber;
        result = 31 * result + minorNumber;
        result = 31 * result + buildNumber;
        return result;
    }

    /**
     * Retour la description de la version en "MAJOR.MINOR"
     *
     * @return String
     */
    @NotNull
    public String toMajorMinorString() {
        // Drops the build number and the suffix; 2.5.13 gives "2.5".
        return majorNumber + "." + minorNumber;
    }

    @Override
    public int compareTo(@NonNull Version version) {
        // A null argument throws NullPointerException here, before any field is read.
        Objects.requireNonNull(version);

        // Major decides first, then minor, then build. The result is the raw difference, so 2.5.13
        // against 2.7.0 returns 5 - 7 = -2, and only its sign carries meaning.
        if (this.majorNumber != version.majorNumber) {
            return this.majorNumber - version.majorNumber;
        }

        if (this.minorNumber != version.minorNumber) {
            return this.minorNumber - version.minorNumber;
        }

        return this.buildNumber - version.buildNumber;
    }

    //-----------------------------------------------------
    // PARCEL
    //-----------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout and must match the reads in the Parcel constructor.
        dest.writeInt(this.majorNumber);
        dest.writeInt(this.minorNumber);
        dest.writeInt(this.buildNumber);
        dest.writeString(this.tobeIgnored);
    }

    protected Version(Parcel in) {
        this.majorNumber = in.readInt();
        this.minorNumber = in.readInt();
        this.buildNumber = in.readInt();
        String tmpTobeIgnored = in.readString();
        // A null suffix read from the parcel becomes empty, which keeps tobeIgnored non-null for
        // toString.
        this.tobeIgnored = tmpTobeIgnored == null ? "" : tmpTobeIgnored;
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
