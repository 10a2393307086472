package app.error4

/** Told by the DRM layer about the licence sessions of the streams it opens. */
interface ErrorEventListener
