/*
 * Each account value comes from a suspend call, and any of them may be null.
 */
package recocallback

import app.account2.Gen8Profile

/** What the recommendation service asks the app about the account. */
abstract class RecoServiceCallback {
    abstract suspend fun ascId(): String?
    abstract suspend fun offerId(): String?
    abstract suspend fun lineId(): String?
    abstract suspend fun currentProfile(): Gen8Profile?
    abstract suspend fun contractId(): String?
    abstract suspend fun segment(): String?
    abstract suspend fun profileName(): String?
}
