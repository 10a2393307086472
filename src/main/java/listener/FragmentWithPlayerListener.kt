/*
 * Lets the activity hand the text of an error it handled back to the screen.
 */
package listener

/**
 * A screen holding a player: told the message of an error the activity handled for it.
 */
interface FragmentWithPlayerListener {
    fun onError(message: String)
}
