/*
 * Each civility carries in apiValue the exact string the service is sent.
 */
package account

/** The civility of an account holder, with the value the NEXTTV account service takes. */
enum class Civility(val apiValue: String) {
    SIR("monsieur"),
    MRS("madame")
}
