package services.api

/** The user session the services share: the signed-in user's id, null when signed out. */
interface SessionManager {
    var userId: String?
}
