package app.media

/** Reports a background job's state (category, job name, state) as a page event. */
object PageState {
    fun showDialog(category: String, name: String, state: String) {
        events.PageState.send("$category/$name", state)
    }
}
