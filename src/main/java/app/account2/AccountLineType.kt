/*
 * For every entry the name and value are the same text.
 */
package app.account2

/** Kinds of line an account holds; [value] is the type as the user profile service writes it. */
enum class AccountLineType(val value: String) {
    Landline("Landline"),
    Mobile("Mobile"),
    NEXTTV("NEXTTV"),
    OMT("OMT"),
    OTT("OTT")
}
