package app.magicnumber2

/**
 * Magic number data service configuration
 *
 * @property version Version, [Version.V2] by default
 * @property magicNumberSize Magic number's size. By default, value is 4
 * @property source Identifier of the source of the request
 * @property emailSignIn Optional email sign-in configuration
 * @property requesterEncryptionType Encryption type of the requester, [CipherMode.RSA] by default
 */
data class MagicNumberDataServiceConfig(
    val version: Version = Version.V2,
    val magicNumberSize: Int = 4,
    val source: String,
    val emailSignIn: EmailSignInConfig? = null,
    val requesterEncryptionType: CipherMode = CipherMode.RSA
)
