/*
 * Stored by name, so renaming a constant breaks values already stored.
 */
package nielsen2

/** The audience measurement consent, stored by name under "nielsen_consent_type". */
enum class ConsentType {
    OPTIN,
    EXEMPTED,
    OPTOUT
}
