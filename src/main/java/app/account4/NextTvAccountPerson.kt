/*
 * Carries an account's personal fields; only email is non-nullable.
 */
package app.account4

data class NextTvAccountPerson(
    val email: String,
    val civility: String?,
    val firstName: String?,
    val lastName: String?,
    val dateOfBirth: String?,
)
