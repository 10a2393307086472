package com.dalrera.android.services.authent.ws.asc

/**
 * Classification des erreurs de remontées de backend ASC
 */
enum class AscErrorType {
    /**
     * Mauvais identifiant et/ou mot de passe
     */
    BAD_LOGIN,

    /**
     * Erreur inconnue.
     */
    OTHER
}
