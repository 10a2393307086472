/*
 * Shows a reset confirmation dialog with an optional switch and passes the switch state to a
 * ResetDialogListener when reset is pressed. Construction inflates the layout, wires both buttons
 * and already posts the reset message. Then show creates the AlertDialog, and any dismissal clears
 * the dialog and listener through dismissDialog.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.R
import app.Strings
import app.display.hide
import app.display.show
import app.media.Messages
import app.ui.DialogBuilder

class ResetDialog(context: Context, reset: Boolean) {

    private var dialog: AlertDialog? = null
    private val builder: DialogBuilder
    private var resetListener: ResetDialogListener? = null

    interface ResetDialogListener {
        fun onResetConfirmed(cloudReset: Boolean)
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
        resetListener = null
    }

    fun setResetListener(onResetDialogButtonClickListener: ResetDialogListener) {
        resetListener = onResetDialogButtonClickListener
    }

    fun show() {
        dialog = builder.create()
        dialog?.show()
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_reset, null)
        val resetButton = view.findViewById<Button>(R.id.ok)!!
        val cancelButton = view.findViewById<Button>(R.id.cancel)!!
        val cloudSwitch = view.findViewById<SwitchCompat>(R.id.switchView)!!
        // The reset flag both presets the switch and decides whether it is visible; when false the
        // switch is hidden and unchecked, so the callback receives false.
        cloudSwitch.isChecked = reset
        if (reset) {
            cloudSwitch.show()
        } else {
            cloudSwitch.hide()
        }
        // Shows the confirmation text, closes the dialog and reports the switch state; with no
        // listener set only the first two steps happen.
        resetButton.setOnClickListener { v: View? ->
            val msg = context.getString(Strings.resetConfirm)
            Messages.showAlert(msg)
            dialog?.dismiss()
            if (resetListener != null) {
                resetListener?.onResetConfirmed(cloudSwitch.isChecked)
            }
        }
        cancelButton.setOnClickListener { v: View? -> dialog?.dismiss() }
        builder = DialogBuilder(context).setView(view)
        // Any dismissal, including the cancel button, ends in dismissDialog.
        builder.setOnDismissListener { dialog1: DialogInterface? -> this.dismissDialog() }
        resetButton.requestFocus()
        // Posted as soon as the object is built, before show is called.
        Messages.show(context.getString(Strings.resetMessage))
    }
}
