package session

import app.catalog.ContentDetails

/** The content the player screen currently shows, with the name of its store. */
class PlaybackSession private constructor() {

    companion object {
        private val INSTANCE = PlaybackSession()

        fun getInstance(): PlaybackSession = INSTANCE
    }

    var currentContent: ContentDetails? = null
        private set
    var storeName: String? = null
        private set

    fun setCurrentContent(content: ContentDetails?, storeName: String?) {
        currentContent = content
        this.storeName = storeName
    }
}
