/*
 * Gson form of one identity exchanged with the server. The integer type codes used by Identity map
 * to the wire strings and back, the user id goes in value, and the profile is wrapped in a
 * WsUserProfile.
 */
package com.dalrera.android.services.core.internal.data;

import com.dalrera.android.services.common.api.data.Identity;
import com.dalrera.android.services.common.api.data.UserProfile;

import logging.Logger2;
import logging.LoggerFactory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsIdentity {

    private static final Logger2 LOGGER = LoggerFactory.getLogger(WsIdentity.class);

    /**
     * These wire strings fill the type field; getIdentityType and the Identity constructor
     * translate between them and integer codes 0 to 10.
     */
    public static final String TYPE_NETWORK_MSISDN_VALUE = "MSISDN";
    public static final String TYPE_NETWORK_NDI_VALUE = "NDI";
    public static final String TYPE_APP_LOGIN_VALUE = "LOGIN";
    public static final String TYPE_APP_SFR_VALUE = "LOGIN_SFR";
    public static final String TYPE_APP_PT_VALUE = "LOGIN_PT";
    public static final String TYPE_APP_NC_VALUE = "LOGIN_NC";
    public static final String TYPE_APP_OMT_VALUE = "LOGIN_OMT";
    public static final String TYPE_APP_NEXT_VALUE = "LOGIN_NEXT";
    public static final String TYPE_APP_CRM_ID_VALUE = "CRM_ID";
    public static final String TYPE_APP_IDUR_VALUE = "IDUR";
    public static final String TYPE_APP_MAILBOX_SFR_VALUE = "MAILBOX_SFR";

    /**
     * Holds the identity's user id; the Identity constructor copies userId into it.
     */
    @SerializedName("value")
    @Expose
    private String value;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("isNetworkAuthenticated")
    @Expose
    private Boolean isNetworkAuthenticated;

    @SerializedName("userProfile")
    @Expose
    private WsUserProfile userProfile;

    /**
     * An unknown or null type string maps to 6. LOGIN has no case here and also falls to 6, which
     * is its reverse code.
     */
    public int getIdentityType() {
        if (null != type) {
            switch (type) {
                case TYPE_NETWORK_MSISDN_VALUE:
                    return 0;
                case TYPE_NETWORK_NDI_VALUE:
                    return 1;
                case TYPE_APP_SFR_VALUE:
                    return 2;
                case TYPE_APP_NC_VALUE:
                    return 3;
                case TYPE_APP_OMT_VALUE:
                    return 4;
                case TYPE_APP_PT_VALUE:
                    return 5;
                case TYPE_APP_NEXT_VALUE:
                    return 8;
                case TYPE_APP_CRM_ID_VALUE:
                    return 9;
                case TYPE_APP_IDUR_VALUE:
                    return 10;
                case TYPE_APP_MAILBOX_SFR_VALUE:
                    return 7;
            }
        }
        // Code 6 is the catch-all, and also covers LOGIN.
        return 6;
    }

    /**
     * Returns null when no profile was sent; otherwise it delegates the conversion to
     * WsUserProfile.
     */
    public UserProfile getUserProfile() {
        return userProfile != null ? userProfile.getUserProfile() : null;
    }

    public WsIdentity() {}

    /**
     * Reverses getIdentityType for codes 0 to 10, so each code survives a round trip. For example,
     * 6 becomes "LOGIN", which maps back to 6 by the default case. A code outside 0 to 10 leaves
     * type null.
     */
    public WsIdentity(Identity identity) {
        switch (identity.type) {
            case 0:
                this.type = TYPE_NETWORK_MSISDN_VALUE;
                break;
            case 1:
                this.type = TYPE_NETWORK_NDI_VALUE;
                break;
            case 2:
                this.type = TYPE_APP_SFR_VALUE;
                break;
            case 3:
                this.type = TYPE_APP_NC_VALUE;
                break;
            case 4:
                this.type = TYPE_APP_OMT_VALUE;
                break;
            case 5:
                this.type = TYPE_APP_PT_VALUE;
                break;
            case 6:
                this.type = TYPE_APP_LOGIN_VALUE;
                break;
            case 9:
                this.type = TYPE_APP_CRM_ID_VALUE;
                break;
            case 8:
                this.type = TYPE_APP_NEXT_VALUE;
                break;
            case 10:
                this.type = TYPE_APP_IDUR_VALUE;
                break;
            case 7:
                this.type = TYPE_APP_MAILBOX_SFR_VALUE;
                break;
        }
        this.value = identity.userId;
        this.isNetworkAuthenticated = identity.isNetworkAuthenticated;
        // The profile is converted to its wire form only when one is present.
        this.userProfile = identity.userProfile != null ? new WsUserProfile(identity.userProfile) : null;
    }

    public Boolean getIsNetworkAuthenticated() {
        return isNetworkAuthenticated;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setIsNetworkAuthenticated(Boolean isNetworkAuthenticated) {
        this.isNetworkAuthenticated = isNetworkAuthenticated;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns an empty string, so logging an identity shows none of its value or type.
        return "";
    }
}
