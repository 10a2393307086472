/*
 * Tells which push SDK delivered a token or message.
 */
package push

/**
 * Push service a token or message comes from.
 */
enum class PushProvider {
    FIREBASE,
    HMS
}
