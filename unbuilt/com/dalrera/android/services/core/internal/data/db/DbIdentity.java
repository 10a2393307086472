/*
 * Stores an immutable user identity made of category, type, user id, network-authentication flag
 * and a UserProfile, built either from raw values or from a UserIdentity. Both constructors turn a
 * null user id into an empty string, which lets equals and hashCode call methods on userId without
 * null checks. Equality and hashing use the four scalar fields and leave userProfile out, so two
 * identities with different profiles compare equal.
 */
package com.dalrera.android.services.core.internal.data.db;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import identity.UserIdentity;
import identity.UserProfile;

public final class DbIdentity {

    private static final Logger LOGGER = LoggerFactory.getLogger(DbIdentity.class);

    public final String userId;

    public final int category;

    public final int type;

    /**
     * Indicates if the authentication has been given by the network operator mechanism
     */
    public final boolean isNetworkAuthenticated;

    public final UserProfile userProfile;

    public DbIdentity(int category, int type, String userId, boolean isNetworkAuthenticated, UserProfile userProfile) {
        this.userId = userId == null ? "" : userId;
        this.category = category;
        this.type = type;
        this.isNetworkAuthenticated = isNetworkAuthenticated;
        this.userProfile = userProfile;
    }

    public static boolean areListEquals(List<DbIdentity> list1, List<DbIdentity> list2) {

        if (list1 != null) {
            if (list2 != null) {
                // Mutual containsAll compares the lists as sets, ignoring order and repeats, so
                // [a, a, b] equals [b, a]; items match through equals.
                return list1.containsAll(list2) && list2.containsAll(list1);
            }
            return false;
        } else {
            // Two null lists count as equal, while one null and one non-null list do not.
            return list2 == null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DbIdentity other = (DbIdentity) obj;

        return category == other.category &&
                type == other.type &&
                isNetworkAuthenticated == other.isNetworkAuthenticated &&
                userId.equals(other.userId);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals uses, so equal objects get equal hash codes.
        int result = category;
        result = 31 * result + type;
        result = 31 * result + userId.hashCode();
        result = 31 * result + (isNetworkAuthenticated ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * As in the other constructor, a null userId is stored as an empty string.
     */
    public DbIdentity(UserIdentity userIdentity) {
        this.userId = userIdentity.userId == null ? "" : userIdentity.userId;
        this.category = userIdentity.category;
        this.type = userIdentity.type;
        this.isNetworkAuthenticated = userIdentity.isNetworkAuthenticated;
        this.userProfile = userIdentity.userProfile;
    }
}
