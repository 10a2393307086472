/*
 * Gson form of a user profile, with the JSON keys ts, idAsc, logins, civilite, prenom and nom. It
 * converts to and from UserProfile and turns the timestamp between a compact UTC string and
 * DateUtil's parsed value.
 */
package com.dalrera.android.services.core.internal.data;

import com.dalrera.android.services.common.api.data.UserProfile;

import java.util.List;

import app.strings.DateUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsUserProfile {

    @SerializedName("ts")
    @Expose
    private String timestamp;

    @SerializedName("idAsc")
    @Expose
    private String idAsc;

    @SerializedName("logins")
    @Expose
    private List<String> logins = null;

    @SerializedName("civilite")
    @Expose
    private String title;

    @SerializedName("prenom")
    @Expose
    private String firstName;

    @SerializedName("nom")
    @Expose
    private String name;

    public UserProfile getUserProfile() {
        // The ts string is parsed by DateUtil.parseCompactUtc, and the fields are passed in the
        // UserProfile constructor's order, with name last as the last name.
        return new UserProfile(DateUtil.parseCompactUtc(timestamp), idAsc, logins, title, firstName, name);
    }

    public WsUserProfile() {}

    public WsUserProfile(UserProfile userProfile) {
        // Formats the profile timestamp back into the compact UTC string that getUserProfile
        // parses.
        this.timestamp = DateUtil.formatCompactUtc(userProfile.timestamp);
        this.idAsc = userProfile.idAsc;
        // The list reference is shared, not copied, so a change to the list shows in both objects.
        this.logins = userProfile.logins;
        this.title = userProfile.title;
        this.firstName = userProfile.firstName;
        // The last name is sent under the JSON key nom.
        this.name = userProfile.lastName;
    }

    @Override
    public String toString() {
        return "";
    }
}
