package com.dalrera.android.services.common.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Identité d'un utilisateur
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Identity implements Parcelable {

    /**
     * Constante indiquant que l'identité est liée au réseau
     */
    public static final int CATEGORY_NETWORK = 0;

    /**
     * Constante indiquant que l'identité est liée à l'application
     */
    public static final int CATEGORY_APPLICATION = 1;

    /**
     * Constante indiquant que le type d'identité est le MSISDN
     */
    public static final int TYPE_NETWORK_MSISDN = 0;

    /**
     * Constante indiquant que le type d'identité est le NDI
     */
    public static final int TYPE_NETWORK_NDI = 1;

    /**
     * Constante indiquant que le type d'identité est l'identifiant application
     */
    public static final int TYPE_APP_SFR = 2;

    /**
     * Constante indiquant que le type d'identité est l'identifiant application NC
     */
    public static final int TYPE_APP_NC = 3;

    /**
     * Constante indiquant que le type d'identité est l'identifiant application OMT
     */
    public static final int TYPE_APP_OMT = 4;

    /**
     * Constante indiquant que le type d'identité est l'identifiant application PT
     */
    public static final int TYPE_APP_PT = 5;

    /**
     * Constante indiquant que le type d'identité est l'identifiant application Login
     */
    public static final int TYPE_APP_LOGIN = 6;

    /**
     * Constante indiquant que le type d'identité est l'identifiant application mailbox
     */
    public static final int TYPE_APP_MAILBOX_SFR = 7;

    /**
     * Constante indiquant que le type d'identité est l'identifiant applcation NEXT
     */
    public static final int TYPE_APP_NEXT = 8;

    /**
     * Constante indiquant que le type d'identité est l'identifiant applcation CRM id
     */
    public static final int TYPE_APP_CRM_ID = 9;

    /**
     * Constante indiquant que le type d'identité est l'identifiant applcation IdUR
     */
    public static final int TYPE_APP_IDUR = 10;

    /**
     * Identifiant de l'utilisateur
     */
    public final String userId;

    /**
     * Categorie de l'identifiant
     */
    public final int category;

    /**
     * Type d'identifiant
     */
    public final int type;

    /**
     * Indique si l'identifiant a été authentifié à travers le reseau
     */
    public final boolean isNetworkAuthenticated;

    /**
     * Information associées à l'utilisateur
     */
    public final UserProfile userProfile;

    /**
     * Création d'une identité
     *
     * @param category              Categorie de l'identifiant (voir constantes de la classe Identity)
     * @param type                  Type d'identifiant (voir constantes de la classe Identity)
     * @param userId                Identifiant utilisateur
     * @param isNetworkAuthenticated Indique si l'identifiant a été authentifié à travers le reseau
     * @param userProfile           Information associées à l'utilisateur
     */
    public Identity(
            @Identity.IdentityCategory int category,
            @Identity.IdentityType int type,
            @Nullable String userId,
            boolean isNetworkAuthenticated,
            @Nullable UserProfile userProfile) {
        // A null id is stored as empty, which lets equals and hashCode call userId methods without
        // null checks.
        if (userId == null) userId = "";

        this.userId = userId;
        this.category = category;
        this.type = type;
        this.isNetworkAuthenticated = isNetworkAuthenticated;
        this.userProfile = userProfile;
    }

    /**
     * Retourne un builder pour construire une nouvelle identité
     *
     * @return a new Identity Builder
     */
    @NonNull
    public static Identity.Builder newBuilder() {
        return new Builder();
    }

    // userProfile is left out of the comparison, so identities that differ only in profile count
    // as equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Identity identity = (Identity) o;

        return category == identity.category &&
                type == identity.type &&
                isNetworkAuthenticated == identity.isNetworkAuthenticated &&
                userId.equals(identity.userId);
    }

    @Override
    public int hashCode() {
        // This uses the same fields as equals and no others, so equal identities always hash
        // alike.
        int result = category;
        result = 31 * result + type;
        result = 31 * result + userId.hashCode();
        result = 31 * result + (isNetworkAuthenticated ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Always returns an empty string, so logs never show the id or the profile.
        return "";
    }

    //-----------------------------------------------------
    // PARCELABLE
    //-----------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    // The write order here must match the read order in the Parcel constructor exactly.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.category);
        dest.writeInt(this.type);
        dest.writeString(this.userId);
        dest.writeByte(this.isNetworkAuthenticated ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.userProfile, flags);
    }

    protected Identity(Parcel in) {
        this.category = in.readInt();
        this.type = in.readInt();
        String tmpUserId = in.readString();
        // This repeats the constructor's null-to-empty rule for data read back from a parcel.
        this.userId = tmpUserId == null ? "" : tmpUserId;
        this.isNetworkAuthenticated = in.readByte() != 0;
        this.userProfile = in.readParcelable(UserProfile.class.getClassLoader());
    }

    // Required by Parcelable to rebuild instances that were written by writeToParcel.
    public static final Creator<Identity> CREATOR = new Creator<Identity>() {
        @Override
        public Identity createFromParcel(Parcel source) {
            return new Identity(source);
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };

    //-----------------------------------------------------
    // BUILDER
    //-----------------------------------------------------

    /**
     * Constructeur d'une instance d'identité
     */
    public static class Builder {

        /**
         * Stays null unless userId() is called, and the Identity constructor then turns it into
         * "".
         */
        private String value;
        /**
         * Defaults to 0, which is TYPE_NETWORK_MSISDN, when type() is never called.
         */
        private int type;
        private boolean isNetworkAuthenticated = false;

        private Builder() {
        }

        @NonNull
        public Identity build() {
            // The category is always CATEGORY_APPLICATION and the profile is always null; the
            // builder cannot set either.
            return new Identity(
                    CATEGORY_APPLICATION,
                    this.type,
                    this.value,
                    this.isNetworkAuthenticated,
                    null);
        }

        /**
         * Indique si l'identité doit indiquer qu'elle a été authentifiée via le réseau
         *
         * @param isNetworkAuthenticated {@link Boolean true} si la donnée a été authentifiée via le
         *                               réseau
         * @return Builder
         */
        public Builder networkAuthenticated(boolean isNetworkAuthenticated) {
            this.isNetworkAuthenticated = isNetworkAuthenticated;
            return this;
        }

        /**
         * Défini le type d'identité
         *
         * @param type de l'identité
         * @return  Builder
         */
        public Builder type(@Identity.IdentityType int type) {
            this.type = type;
            return this;
        }

        /**
         * Défini l'id de l'utilisateur
         *
         * @param value de l'id de l'utilisateur
         * @return Builder
         */
        public Builder userId(String value) {
            this.value = value;
            return this;
        }
    }

    //-----------------------------------------------------
    // ANOTATIONS
    //-----------------------------------------------------

    /**
     * Types possibles de catégories d'une identité
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            CATEGORY_NETWORK,
            CATEGORY_APPLICATION
    })
    public @interface IdentityCategory {
    }

    /**
     * Types possibles d'identité
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            TYPE_NETWORK_MSISDN,
            TYPE_NETWORK_NDI,
            TYPE_APP_SFR,
            TYPE_APP_NC,
            TYPE_APP_OMT,
            TYPE_APP_PT,
            TYPE_APP_LOGIN,
            TYPE_APP_MAILBOX_SFR,
            TYPE_APP_NEXT,
            TYPE_APP_CRM_ID,
            TYPE_APP_IDUR
    })
    public @interface IdentityType {
    }
}
