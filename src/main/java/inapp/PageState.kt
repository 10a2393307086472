package inapp

/** The state of the page a screen change hands with its name; nothing reads it yet. */
class PageState
