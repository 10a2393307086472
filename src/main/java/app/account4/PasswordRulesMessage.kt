/*
 * Wraps a message whose string form falls back to a fixed label when the message is empty.
 */
package app.account4

data class PasswordRulesMessage(
    val message: String
) {
    override fun toString(): String = message.ifEmpty { "PasswordRulesError" }
}
