/*
 * Restyles TextViews: typeface weight, justification, compound drawables and their tint,
 * visibility from text, and link clicks. Each function acts only on its receiver view.
 * setUrlClickListener rewrites the text that is current at call time. Text set afterwards loses
 * the replaced spans, so the listener must be applied again after each text change.
 */
package app.display

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

fun TextView.setBold() {
    // Typeface.create keeps the current family and changes only the style.
    val boldTypeface = Typeface.create(typeface, Typeface.BOLD)
    setTypeface(boldTypeface)
}

fun TextView.setNormal() {
    val normalTypeface = Typeface.create(typeface, Typeface.NORMAL)
    setTypeface(normalTypeface)
}

/**
 * Set right drawable
 */
fun TextView.setEndDrawable(drawable: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}

fun TextView.setJustified() {
    val textView = this@setJustified
    // Justification exists from API 26 on; on older devices nothing changes.
    if (Build.VERSION.SDK_INT >= 26) {
        if (Build.VERSION.SDK_INT >= 29) {
            textView.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        } else {
            textView.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }
    }
}

/**
 * Set or remove hyperlink click listener
 */
fun TextView.setUrlClickListener(listener: ((String) -> Unit)?) {
    // The builder keeps the text's existing spans, so the URLSpans are still there to find.
    val spannable = SpannableStringBuilder.valueOf(text)
    val length = spannable.length
    // Each URLSpan is replaced by a ClickableSpan over the same range. A tap then reports the URL
    // to the listener; with a null listener, taps do nothing.
    spannable.getSpans(0, length, URLSpan::class.java).forEach { urlSpan ->
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.invoke(urlSpan.url)
            }
        }
        val spanStart = spannable.getSpanStart(urlSpan)
        val spanEnd = spannable.getSpanEnd(urlSpan)
        spannable.setSpan(
            clickableSpan,
            spanStart, spanEnd,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Removing the URLSpan leaves the new span as the only clickable one over that range.
        spannable.removeSpan(urlSpan)
    }
    text = spannable
    // Without LinkMovementMethod, ClickableSpans receive no taps.
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Set visibility to GONE if text is null or empty
 */
fun TextView.hideIfEmpty() {
    visibility = if(TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
}

/**
 * Set tint colors on end drawable element (see layouts orientation)
 */
fun TextView.tintEndDrawable(@ColorInt color: Int) {
    // Index 2 of compoundDrawables is the right slot. mutate keeps the tint off other drawables
    // that share the same state.
    val end = compoundDrawables[2]
    DrawableCompat.setTint(DrawableCompat.wrap(end).mutate(), color)
}

/**
 * Set tint colors on start drawable element (see layouts orientation)
 */
fun TextView.tintStartDrawable(@ColorInt color: Int) {
    // Index 0 of compoundDrawables is the left slot.
    val start = compoundDrawables[0]
    DrawableCompat.setTint(DrawableCompat.wrap(start).mutate(), color)
}
