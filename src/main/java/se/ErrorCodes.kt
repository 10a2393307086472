package se

/** Error codes shown to the user for a player error category. */
object ErrorCodes {
    const val GENERIC = 1000
    const val NETWORK = 1001
    const val COUNTRY = 1002
    const val VPN = 1003
    const val HDCP_CAPABILITIES = 1004
    const val DEVICE_NOT_AUTHORIZED = 1005
}
