/*
 * Suspending access to the help entries, with a way to drop any copy held.
 */
package app.faq.api

import app.faq2.FaqEntry

/** The help entries (questions and answers, help pages, feedback) the help screen lists. */
interface FaqService {
    suspend fun load(): List<FaqEntry>

    suspend fun clearCache()
}
