package identity

/** Who the user is: account id and profile name, empty when unknown. */
data class UserIdentity(val userId: String, val profileName: String)

/** A channel as user data hands it out. */
data class UserChannel(val id: String, val name: String)
