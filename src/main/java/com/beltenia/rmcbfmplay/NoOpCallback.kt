/*
 * ReadOperations implementation whose three callbacks do nothing, for callers that must supply one
 * but ignore refreshes and load failures.
 */
package com.beltenia.rmcbfmplay

import app.checkline.ReadOperations
import app.checkline.SyncException
import app.checkline.WrappedException

class NoOpCallback : ReadOperations {
    override suspend fun refresh() {
    }

    override suspend fun loadChannels(failure: SyncException) {
    }

    override suspend fun loadFeeds(status: WrappedException) {
    }
}
