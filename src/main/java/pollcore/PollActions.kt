package pollcore

/** The lock group the poll dialogs (NPS, store redirect, in-app review) take, one at a time with other pop-ups. */
object PollActions {
    const val NPS_POLL = 2
}
