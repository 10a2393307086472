/*
 * Every setter forwards to one AlertDialog.Builder made from the context at construction and
 * returns this wrapper, so calls chain and later create() calls reuse the same settings.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Collects a dialog's view and listeners; each create() makes a new AlertDialog from them.
 */
class DialogBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    fun setView(view: View): DialogBuilder = apply { builder.setView(view) }

    fun setCancelable(cancelable: Boolean): DialogBuilder = apply { builder.setCancelable(cancelable) }

    /**
     * Sets the cancel listener, which runs only when the dialog is cancelled, while the dismiss
     * listener runs on every dismissal.
     */
    fun setListener(listener: DialogInterface.OnCancelListener): DialogBuilder = apply { builder.setOnCancelListener(listener) }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): DialogBuilder = apply { builder.setOnDismissListener(listener) }

    fun create(): AlertDialog = builder.create()
}
