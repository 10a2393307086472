package inapp

/** The kinds of in-app message a screen loads, each handled on its own (delay, lock, actions). */
enum class LoadKeyComparator { IN_APP_VOTE, POPUP, BANNER, CUSTOM }
