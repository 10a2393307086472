/*
 * Pairs a regular expression with a text describing the password rule it checks.
 */
package app.account4

data class PasswordRule(
    val regexp: Regex,
    val description: String
)
