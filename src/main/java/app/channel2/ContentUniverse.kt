package app.channel2

import app.catalog.Universe

/** A content id with the universe it belongs to, as the favourites service keys it. */
data class ContentUniverse(val id: String, val universe: Universe)
