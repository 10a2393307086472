package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The tests' one wait: runs the main looper 50 ms at a time (the app's answers come from background threads)
 * until [condition] holds, and fails once [limitMs] of wall-clock time have passed. Bounded, so screens that
 * never idle (Compose animations) can't hang a test.
 */
fun waitFor(limitMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + limitMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out after $limitMs ms")
        Thread.sleep(20)
    }
}
