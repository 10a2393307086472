package app.catalog

/** The browsing context a similar-contents request is narrowed by (its "context" parameter). */
class BrowseContext(val value: String)
