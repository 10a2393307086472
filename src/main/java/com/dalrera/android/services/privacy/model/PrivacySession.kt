/*
 * Holds a session identifier and an optional pseudonym, serializable through java.io; two sessions
 * are equal when their classes match exactly and their identifiants are equal, whatever their
 * pseudo.
 */
package com.dalrera.android.services.privacy.model

import java.io.Serializable

/**
 * Session de donnée privé de l'utilisateur
 */
class PrivacySession(

        /**
         * Identifiant de la session
         */
        var identifiant: String,

        /**
         * Pseudonyme de la session
         */
        var pseudo: String? = null

) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (PrivacySession::class.java != other?.javaClass) return false

        other as PrivacySession

        if (identifiant != other.identifiant) return false

        return true
    }

    /**
     * Hashes identifiant alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return identifiant.hashCode()
    }

    override fun toString(): String {
        return ""
    }

}
