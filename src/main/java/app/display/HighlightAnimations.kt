/*
 * Three alpha animations on a view's ViewPropertyAnimator, where each one cancels or overrides the
 * last.
 */
package app.display

import android.view.View

/** Dims the view and brings it back over [durationMs], marking the item the carousel leaves. */
fun flashView(view: View, durationMs: Long) {
    view.animate().cancel()
    // Each half takes durationMs / 2, so 300 gives 150 to dim to 0.3 and 150 back. The end action
    // does not run if the dim is cancelled, which leaves the view dimmed until clearAnimation.
    view.animate().alpha(0.3f).setDuration(durationMs / 2).withEndAction {
        view.animate().alpha(1f).setDuration(durationMs / 2).start()
    }.start()
}

/** Fades the view in over [durationMs], marking the item the carousel reaches. */
fun animateHighlight(view: View, durationMs: Long) {
    view.alpha = 0f
    view.animate().alpha(1f).setDuration(durationMs).start()
}

/** Stops a running highlight animation and leaves the view fully shown. */
fun clearAnimation(view: View) {
    view.animate().cancel()
    view.clearAnimation()
    view.alpha = 1f
}
