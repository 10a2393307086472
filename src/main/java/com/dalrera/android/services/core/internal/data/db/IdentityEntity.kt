/*
 * Represents one identity: category, type, user id, network-auth flag and an optional profile.
 * Equality and hashing use only the first four fields, so entities that differ only in userProfile
 * are equal. areListEquals builds on this equality to compare lists regardless of order.
 */
package com.dalrera.android.services.core.internal.data.db

import com.dalrera.android.services.common.api.data.UserProfile
import org.slf4j.Logger
import org.slf4j.LoggerFactory

data class IdentityEntity (
        @JvmField val category: Int,
        @JvmField val type: Int,
        @JvmField val userId: String = "",
        @JvmField val isNetworkAuthenticated: Boolean,
        @JvmField val userProfile: UserProfile? = null
) {

    override fun toString(): String {
        return ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // The exact-class check makes null and subclasses unequal.
        if (other?.javaClass != IdentityEntity::class.java) return false

        other as IdentityEntity

        if (category != other.category) return false
        if (type != other.type) return false
        if (userId != other.userId) return false
        if (isNetworkAuthenticated != other.isNetworkAuthenticated) return false

        return true
    }

    /**
     * Combines the same four fields that equals compares, so equal entities get equal hashes.
     */
    override fun hashCode(): Int {
        var result = category
        result = 31 * result + type
        result = 31 * result + userId.hashCode()
        result = 31 * result + isNetworkAuthenticated.hashCode()
        return result
    }

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(IdentityEntity::class.java)

        /**
         * True when both lists are null, or when each contains every element of the other; order
         * and counts are ignored, so [a, a, b] equals [b, a].
         */
        @JvmStatic
        fun areListEquals(first: List<IdentityEntity>?,
                          second: List<IdentityEntity>?): Boolean {
            return if (first == null) {
                second == null
            } else {
                second != null
                        && first.containsAll(second)
                        && second.containsAll(first)
            }
        }
    }
}
