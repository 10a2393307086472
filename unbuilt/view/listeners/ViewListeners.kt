package view.listeners

import android.view.View
import android.view.ViewGroup

import androidx.core.view.allViews
import androidx.core.view.ancestors
import androidx.core.view.children

/**
 * The holder and the flag live in view tags under these keys, so no other tag on the same view may
 * reuse them.
 */
private val listenerTagKey = ViewTagKeys.listenerHolderTag
private val flagTagKey = ViewTagKeys.flagTag

/**
 * Add a listener
 */
fun View.addListener(listener: ViewListener) {
    getListenerHolder().addListener(listener)
}

/**
 * Notify the listeners of this view and of all views below it.
 */
fun View.notifyListeners() {
    // allViews yields this view first, then every descendant.
    for (view in allViews) {
        view.getListenerHolder().notifyListeners()
    }
}

/**
 * Notify all listeners in group.
 */
fun ViewGroup.notifyGroupListeners() {
    // Only direct children are notified; the group itself and deeper descendants are not.
    for (child in children) {
        child.getListenerHolder().notifyListeners()
    }
}

/**
 * Get the custom listener holder for this view.
 */
private fun View.getListenerHolder(): ListenerHolder {
    // The holder is created on first access, so even notifying or removing on a view without
    // listeners attaches an empty holder.
    var holder = getTag(listenerTagKey) as ListenerHolder?
    if (holder == null) {
        holder = ListenerHolder()
        setTag(listenerTagKey, holder)
    }
    return holder
}

/**
 * Whether this view is flagged.
 */
var View.isFlagged: Boolean
    get() = getTag(flagTagKey) as? Boolean ?: false
    set(value) {
        setTag(flagTagKey, value)
    }

/**
 * Returns true if any of this view's parents is flagged.
 */
fun View.hasFlaggedParent(): Boolean {
    // The walk goes up to the root; parents that are not Views are skipped.
    for (parent in ancestors) {
        if (parent is View && parent.isFlagged) return true
    }
    return false
}

/**
 * Remove a listener
 */
fun View.removeListener(listener: ViewListener) {
    getListenerHolder().removeListener(listener)
}
