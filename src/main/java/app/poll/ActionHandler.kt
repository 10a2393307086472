package app.poll

/** Handles what a poll proposal leads to (the vote or the store); the poll view model keeps one per proposal kind. */
interface ActionHandler
