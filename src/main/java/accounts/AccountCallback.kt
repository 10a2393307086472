package accounts

/** What the accounts service asks of the application (nothing the application overrides). */
interface AccountCallback
