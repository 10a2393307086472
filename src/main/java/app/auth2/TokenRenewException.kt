package app.auth2

/**
 * Exception carrying the token that has to be renewed.
 */
class TokenRenewException(val tokenToRenew: String): Exception()
