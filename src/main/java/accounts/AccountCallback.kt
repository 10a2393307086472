package accounts

/** What the app is told by an account store. */
interface AccountCallback
