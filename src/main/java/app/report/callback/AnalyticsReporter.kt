package app.report.callback

/** Receiver of the player's analytics, handed on by the player configuration. */
interface AnalyticsReporter
