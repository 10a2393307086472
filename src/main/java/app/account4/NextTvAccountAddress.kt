/*
 * Carries an account's zip code as a nullable value.
 */
package app.account4

data class NextTvAccountAddress(
    val zipCode: String?
)
