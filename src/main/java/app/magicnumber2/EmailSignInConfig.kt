package app.magicnumber2

/** An e-mail account to sign in to the TV-code database with, instead of an anonymous user. */
data class EmailSignInConfig(val email: String, val password: String)
