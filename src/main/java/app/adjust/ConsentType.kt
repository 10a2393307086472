package app.adjust

/**
 * The user's tracking choice; only OPTIN enables the Adjust SDK.
 */
enum class ConsentType {
    OPTIN,
    OPTOUT
}
