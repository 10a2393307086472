/*
 * View helpers for fading, showing and hiding, widening the touch target, changing margins and
 * scaling on focus or press. fadeIn and fadeOut run on the view's animator with a 200 ms default.
 * fadeOut ends by setting GONE, so crossFadeViews leaves only the other view visible.
 */
package app.display

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import org.slf4j.LoggerFactory

fun View.crossFadeViews(viewToFadeIn: View?) {
    viewToFadeIn?.let(View::fadeIn)
    fadeOut()
}

fun View.fadeIn(fadeDuration: Int = defaultFadeDuration, animatorListenerAdapter: AnimatorListenerAdapter? = null) {
    // A hidden view starts fully transparent so the fade shows; a view that is already visible
    // animates from its current alpha.
    if (visibility != View.VISIBLE) {
        alpha = 0f
        visibility = View.VISIBLE
    }
    animate()
        .alpha(1.0f)
        .setDuration(fadeDuration.toLong())
        .setListener(animatorListenerAdapter)
        .start()
}

fun View.fadeOut(fadeDuration: Int = defaultFadeDuration) {
    animate()?.alpha(0.0f)?.setDuration(fadeDuration.toLong())?.setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            visibility = View.GONE
        }
    })?.start()
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.increaseHitArea(dpIncrease: Float) {
    val pixels = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dpIncrease,
        Resources.getSystem().displayMetrics
    ).toInt()
    // Requires the parent to be a View. The hit rect is read in a posted task, after layout, and
    // grown on every side; 20 dp at density 2 adds 40 px each way. It replaces any touch delegate
    // the parent already had.
    val parentView = parent as View
    parentView.post {
        val hitRect = Rect()
        getHitRect(hitRect)
        hitRect.top -= pixels
        hitRect.left -= pixels
        hitRect.bottom += pixels
        hitRect.right += pixels
        parentView.touchDelegate = TouchDelegate(hitRect, this)
    }
}

fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    // Requires MarginLayoutParams; a null argument keeps that current margin, and reassigning
    // layoutParams makes the view lay out again.
    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.setMargins(
        left ?: layoutParams.leftMargin,
        top ?: layoutParams.topMargin,
        right ?: layoutParams.rightMargin,
        bottom ?: layoutParams.bottomMargin
    )
    this.layoutParams = layoutParams
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.setFocusedScale(focus: Boolean) {
    if (focus) {
        scaleX = 1.06f
        scaleY = 1.06f
    } else {
        scaleX = 1.0f
        scaleY = 1.0f
    }
}

fun View.setPressedScale(pressed: Boolean) {
    if (pressed) {
        scaleX = 1.04f
        scaleY = 1.04f
    } else {
        scaleX = 1.0f
        scaleY = 1.0f
    }
}

private val logger = LoggerFactory.getLogger("ViewExtension")

private var defaultFadeDuration = 200
private var hitAreaExpansionDp = 18
