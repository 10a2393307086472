/*
 * Supplies the rows of a single-choice report-reason list shown in an AlertDialog: row 0 is a
 * title, and each following row shows one localized reason with a checkbox. Checking a box calls
 * selectReason, which clears every other entry in checkedMap, enables the dialog's positive button
 * and redraws the list, so getView rebuilds every checkbox from the map. When the "other" reason
 * is selected, its row reveals a text input whose contents go into otherText and decide whether
 * the positive button is enabled. buildReportText reads the same map to produce the text to send.
 * The dialog field must be set for the button and keyboard handling to take effect.
 */
package report

import adreport.R
import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.CompoundButton
import databinding.ReportReasonItemBinding

/**
 * Adapter for report reason listing
 */
class ReportReasonAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Dialog of adapter
     */
    var dialog: AlertDialog? = null

    /**
     * Localized list of reason
     */
    private val reasons: ArrayList<String> = arrayListOf(
        context.getString(R.string.report_reason_layout_issue),
        context.getString(R.string.report_reason_missing_ad),
        context.getString(R.string.report_reason_undesirable_ad),
        context.getString(R.string.report_reason_malicious_ad),
        context.getString(R.string.report_reason_other)
    )

    /**
     * Map of checked item according to the reason
     */
    private val checkedMap: HashMap<String, Boolean> by lazy {
        // Keys are the localized strings, so all start unchecked and buildReportText returns ""
        // until a reason is chosen.
        val result = HashMap<String, Boolean>()
        reasons.forEach { result[it] = false }
        result
    }

    private val checkBoxes: ArrayList<CompoundButton> = arrayListOf()

    private var otherText: String = ""


    /**
     * Call when an item is checked
     * @param value Value checked
     * @param checkBox CheckBox used to do the checked action
     * @param isChecked Is checked or not
     */
    private fun onReasonChecked(value: String, checkBox: CompoundButton, isChecked: Boolean) {
        // Unchecking is ignored; a box is only cleared by the redraw that follows another
        // selection.
        if (isChecked) {
            selectReason(value)
        }
    }

    /**
     * Focus change of the other reason input
     * @param view InputText
     * @param isFocus Is focused or not
     */
    private fun onOtherFocusChanged(view: View, isFocus: Boolean) {
        if (isFocus) {
            // Clears the flags that would stop the dialog window from taking focus or showing the
            // input method, then asks for the keyboard to stay visible.
            this.dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            this.dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            this.dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * Set the selected reason
     * @param reason Selected reason
     */
    private fun selectReason(reason: String) {
        // Resetting every entry first keeps at most one reason true.
        reasons.forEach {
            checkedMap[it] = false
        }
        checkedMap[reason] = true

        // Does nothing if the dialog is unset or has no positive button yet.
        val okButton = dialog?.getButton(AlertDialog.BUTTON_POSITIVE)
        okButton?.isEnabled = true

        // The redraw unchecks the other boxes and shows or hides the "other" input.
        notifyDataSetChanged()
    }

    /**
     * Build report text to send
     * @return Report text
     */
    fun buildReportText() : String {
        // Returns on the first checked reason, numbered from 1 by list position; for example the
        // third reason gives "3 - " followed by its label.
        reasons.forEach {reason ->
            if (checkedMap[reason]!!) {
                val text = "${reasons.indexOf(reason) +1} - $reason"
                // For the "other" reason the typed text is appended in quotes, for example "5 -
                // <label> - "typed text"".
                if (reason == context.getString(R.string.report_reason_other)) {
                    return "$text - \"$otherText\""
                }
                return text
            }
        }
        // No reason selected.
        return ""
    }

    /**
     * Number of items in the adapter
     */
    override fun getCount(): Int = reasons.size + 1

    override fun getItem(pos: Int): Any = ""

    override fun getItemId(pos: Int): Long = 0

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        // Reuses a recycled row view when one is supplied instead of inflating a new one.
        val binding: ReportReasonItemBinding = if (view == null) {
            ReportReasonItemBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            ReportReasonItemBinding.bind(view)
        }
        if (view == null) {
            LayoutInflater.from(context).inflate(R.layout.report_reason_item, parent, false)
        }

        when (position) {
            // Title row: checkbox and input are hidden, so it cannot be selected.
            0 -> {
                binding.checkBox.visibility = View.GONE
                binding.otherInput.visibility = View.GONE
                binding.label.setText(R.string.report_reason_title)
            }
            else -> {
                val reason = reasons[position - 1]
                // The listener is removed before isChecked is set, so restoring the state on a
                // recycled view does not trigger a selection.
                binding.checkBox.setOnCheckedChangeListener(null)
                binding.checkBox.visibility = View.VISIBLE
                binding.checkBox.isChecked = checkedMap[reason]!!
                binding.checkBox.setOnCheckedChangeListener { checkbox, isChecked ->
                    onReasonChecked(reason, checkbox, isChecked)
                }
                checkBoxes.add(binding.checkBox)
                when (reason) {
                    context.getString(R.string.report_reason_other) -> {
                        if (checkedMap[reason]!!) {
                            val okButton = dialog?.getButton(AlertDialog.BUTTON_POSITIVE)
                            // Overrides the enable done in selectReason: for "other", OK stays
                            // disabled until some text exists.
                            okButton?.isEnabled = otherText.isNotEmpty()

                            binding.otherInput.visibility = View.VISIBLE
                            binding.otherInput.addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(text: Editable?) {
                                    // Keeps the latest input for buildReportText.
                                    otherText = text?.toString() ?: ""
                                }

                                override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                                }

                                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                                    val okButton = dialog?.getButton(AlertDialog.BUTTON_POSITIVE)
                                    // Enables OK only while the input is non-empty.
                                    okButton?.isEnabled = text != null && text.isNotEmpty()
                                }
                            })
                            binding.otherInput.setOnFocusChangeListener { view, hasFocus ->
                                onOtherFocusChanged(view, hasFocus)
                            }
                        } else {
                            binding.otherInput.visibility = View.GONE
                        }
                    }
                    else -> binding.otherInput.visibility = View.GONE
                }
                binding.label.text = reason
            }
        }

        return binding.root
    }
}
