package app.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity this context belongs to, through its wrappers; null for an application context. */
tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
