/*
 * Builds an alert dialog from an inflated layout with a title, message, optional image and OK and
 * cancel buttons, and reports clicks to an OkDialogListener. Instances come only from the
 * companion factories. The init block wires the views into a DialogBuilder, and show creates the
 * AlertDialog from it. Any dismissal routes back through dismiss, which drops the dialog and the
 * listener.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.R
import app.display.setGone
import app.display.show
import org.slf4j.LoggerFactory
import app.ui.DialogBuilder
import com.bumptech.glide.Glide

class OkDialog private constructor(c: Context, private val title: String, private val message: String, private val okText: String? = null,
                                   private val cancelText: String? = null, private val imageUrl: String? = null, private val cancelable: Boolean) {
    private var listener: OkDialogListener? = null
    private val builder: DialogBuilder
    private var dialog: AlertDialog? = null

    /**
     * Also runs from the builder's dismiss listener, so closing by either button or any other way
     * leaves dialog and listener null and isShowing false.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
        listener = null
    }

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun setCancelable(cancelable: Boolean) {
        builder.setCancelable(cancelable)
    }

    /**
     * The listener is kept for the button handlers and is also handed to the builder, since the
     * interface makes it an OnCancelListener too.
     */
    fun setListener(onOkDialogButtonClickListener: OkDialogListener) {
        this.listener = onOkDialogButtonClickListener
        builder.setListener(onOkDialogButtonClickListener)
    }

    fun show() {
        // Each call builds a new AlertDialog from the builder and replaces the stored reference.
        dialog = builder.create()
        dialog?.show()
    }

    /**
     * Every method has an empty default, so implementers override only the callbacks they need.
     */
    interface OkDialogListener: DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {}
        fun onOkClick() {}
        fun onCancelClick() {}
    }

    companion object {
        private val logger = LoggerFactory.getLogger(OkDialog::class.java)

        fun createWithImage(context: Context, title: String, message: String, okText: String = "", cancelText: String? = null) : OkDialog {
            return OkDialog(context, title, message, okText, cancelText, null, true)
        }

        /**
         * Not cancelable, which here hides the cancel button: createSimple(c, message = m) shows
         * no title, keeps the layout's own OK label and has a single button.
         */
        fun createSimple(context: Context, title: String = "", message: String, okText: String = "") : OkDialog {
            return OkDialog(context, title, message, okText, cancelable = false)
        }
    }

    init {
        val view = LayoutInflater.from(c).inflate(R.layout.dialog_ok, null)
        val iv = view.findViewById<ImageView>(R.id.image)!!
        val tv = view.findViewById<TextView>(R.id.title)!!
        val mv = view.findViewById<TextView>(R.id.message)!!
        val okButton = view.findViewById<Button>(R.id.ok)!!
        val cancelButton = view.findViewById<Button>(R.id.cancel)!!
        // An empty title removes the title view instead of leaving a blank line.
        if (title.isNotEmpty()) {
            tv.text = title
        } else {
            tv.setGone()
        }
        if (imageUrl != null) {
            Glide.with(c)
                .load(imageUrl)
                .into(iv)
            iv.show()
        }
        mv.text = message
        // A null or empty label keeps the text set in the layout.
        if (okText != null && okText.isNotEmpty()) {
            okButton.text = okText
        }
        if (cancelText != null && cancelText.isNotEmpty()) {
            cancelButton.text = cancelText
        }
        if (!cancelable) {
            cancelButton.setGone()
        }
        // The handlers read listener and dialog when clicked, so a listener set after construction
        // still gets the call, and it is notified before the dialog closes.
        okButton.setOnClickListener {
            listener?.onOkClick()
            dialog?.dismiss()
        }
        cancelButton.setOnClickListener {
            listener?.onCancelClick()
            dialog?.dismiss()
        }
        builder = DialogBuilder(c).setView(view)
        builder.setOnDismissListener { this.dismiss() }
        okButton.requestFocus()
    }
}
