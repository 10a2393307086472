/*
 * Pairs a list of password rules with a single separate validation rule.
 */
package app.account4

data class PasswordRules(
    val rules: List<PasswordRule>,
    val validationRule: PasswordRule
)
