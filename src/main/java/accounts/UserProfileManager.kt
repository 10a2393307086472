package accounts

/** The user profiles of an account type. */
interface UserProfileManager
