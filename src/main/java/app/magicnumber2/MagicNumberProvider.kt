package app.magicnumber2

/**
 * Login, password and optional account type of a magic number provider
 */
data class MagicNumberProvider(
    val login: String,
    val password: String,
    val accountType: String?
)
