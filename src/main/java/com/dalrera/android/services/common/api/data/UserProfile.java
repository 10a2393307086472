/*
 * Holds a user's profile data (a timestamp, an ASC identifier, logins, a title and names) in final
 * fields, and carries it between Android components as a Parcelable. The regular constructor and
 * the Parcel constructor fill the same fields. The Parcel constructor must read them in exactly
 * the order that writeToParcel writes them, so those two methods have to change together. The
 * logins list is a non-null ArrayList that belongs to the instance, and incoming lists are copied
 * into it.
 */
package com.dalrera.android.services.common.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * User profile
 */
public class UserProfile implements Parcelable {

    /**
     * Timestamp de l'information
     */
    public final long timestamp;


    /**
     * Identifiant ASC
     */
    public final String idAsc;

    /**
     * Liste des login de l'utilisateur
     */
    public final List<String> logins = new ArrayList<>();

    /**
     * Title de l'utilisateur
     */
    public final String title;

    /**
     * Prénom de l'utilisateur
     */
    public final String firstName;

    /**
     * Nom de l'utilisateur
     */
    public final String lastName;

    /**
     * Constructeur d'une instance de profile utilisateur
     *
     * @param timestamp             Timestamp de l'information
     * @param idAsc                 Id ASC
     * @param logins                Logins
     * @param title                 Civilité
     * @param firstName             Prénom
     * @param lastName              Nom
     */
    public UserProfile(
            long timestamp,
            @Nullable String idAsc,
            @Nullable List<String> logins,
            @Nullable String title,
            @Nullable String firstName,
            @Nullable String lastName) {
        this.timestamp = timestamp;
        this.idAsc = idAsc;
        // A null logins argument leaves the list empty rather than null. A non-null list has its
        // elements copied, so later changes to the caller's list do not reach this profile.
        if (logins != null) this.logins.addAll(logins);
        this.title = title;
        this.firstName = firstName;
        this.lastName = lastName;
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
        // This write order is the parcel layout. Adding or moving a field here without the same
        // change in the Parcel constructor shifts every value read after it.
        dest.writeLong(this.timestamp);
        dest.writeString(this.idAsc);
        dest.writeStringList(this.logins);
        dest.writeString(this.title);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
    }

    protected UserProfile(Parcel in) {
        this.timestamp = in.readLong();
        this.idAsc = in.readString();
        // createStringArrayList returns null for a list written as null; the check keeps logins
        // empty in that case.
        List<String> logins = in.createStringArrayList();
        if (logins != null) this.logins.addAll(logins);
        this.title = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    @Override
    public String toString() {
        return "";
    }
}
