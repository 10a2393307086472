/*
 * Offers the tests' bounded polling wait and, on top of it, a play check that latches the player's
 * playing callback instead of sampling it.
 */
package testing

import android.os.Looper
import androidx.media3.common.Player
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The tests' one wait: runs the main looper 50 ms at a time (the app's answers come from background threads)
 * until [condition] holds or [limitMs] of wall-clock time have passed, and tells whether it holds. Bounded, so
 * screens that never idle (Compose animations) can't hang a test. Called off the main thread, it only polls (the looper
 * is the main thread's to run).
 */
fun waitFor(limitMs: Long = 10_000, condition: () -> Boolean): Boolean {
    // The deadline is wall-clock time, not the looper's simulated time, which idleFor advances by
    // 50 ms each step.
    val end = System.currentTimeMillis() + limitMs
    // The do-while checks the condition at least once, so a limit of 0 still gives one look.
    do {
        if (Looper.getMainLooper().isCurrentThread) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return true
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
    return false
}

/**
 * Waits until [player] starts to play, caught as the player tells it: the local live stream plays in bursts between its
 * loads, which a state sampled at each wait step can miss.
 */
fun startsToPlay(player: Player): Boolean {
    var played = player.isPlaying
    // Latches: once a callback reports playing, a later pause cannot clear it.
    val listener = object : Player.Listener { override fun onIsPlayingChanged(isPlaying: Boolean) { played = played || isPlaying } }
    player.addListener(listener)
    return waitFor(15_000) { played }.also { player.removeListener(listener) }
}
