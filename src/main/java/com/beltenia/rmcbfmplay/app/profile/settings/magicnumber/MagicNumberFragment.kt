/*
 * Collects a four-character code through four single-character inputs, sends it to the view model
 * for checking, and replaces the form with a result view when the check succeeds. An optional
 * number from the arguments pre-fills the four fields. Text watchers move focus forward once a
 * field holds one character, and delete listeners clear the previous field and move focus back.
 * The pay button joins the four fields and observes the LiveData returned by checkMagicNumber.
 * handleValidationResult then hides the spinner and shows either the success views or an error
 * message chosen from the returned StatusCode.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.magicnumber

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.detail.OrientationAwareFragment
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.app.widget.MagicNumberEditText
import app.ui.binding.CheckoutFormBinding
import app.display.setGone
import app.display.setInvisible
import app.display.show as setVisible
import org.slf4j.LoggerFactory
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import res.R
import app.magicnumber2.StatusCode
import app.player2.PianoTracker

/**
 * Magic number form fragment
 * This fragment handle a 4 digit magic number input.
 *
 * To obtain an arguments [Bundle] use [createArguments]
 */
class MagicNumberFragment : OrientationAwareFragment() {

    companion object {
        private val LOGGER = LoggerFactory.getLogger(MagicNumberFragment::class.java)

        /**
         * Builds the bundle that readArguments reads; a null number leaves the "kbs.mn" key out,
         * so magicNumber stays null and the inputs start empty.
         */
        fun createArguments(magicNumber: String?): Bundle {
            return Bundle().apply {
                magicNumber?.let {
                    putString("kbs.mn", it)
                }
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views once its
     * view is destroyed.
     */
    private var binding: CheckoutFormBinding? = null
    /**
     * Used only to pre-fill the inputs; validation reads the four fields, not this value.
     */
    private var magicNumber: String? = null
    /**
     * Kept so each new validation can detach the previous LiveData's observer before attaching the
     * next; otherwise an earlier request could still deliver a result to handleValidationResult.
     */
    private var validationResult: LiveData<DataResult<*>>? = null

    private val viewModel: MagicNumberViewModel by viewModels { MagicNumberViewModel.factory }

    /**
     * Read arguments and store them
     */
    private fun readArguments() {
        // Without arguments, magicNumber keeps its current value.
        arguments?.let {
            magicNumber = it.getString("kbs.mn")
        }
    }

    /**
     * The layout and the two guideline ids returned by these overrides are what
     * OrientationAwareFragment receives from this screen.
     */
    override fun getConstraintLayout(): ConstraintLayout
        = requireBinding.summaryLayout

    override fun getStartViewId(): Int
        = R.id.guideline_start

    override fun getEndViewId(): Int
        = R.id.guideline_end

    /**
     * Return the current fragment binding.
     * This getter must only be used between onCreateView and onDestroyView.
     */
    private val requireBinding get() = binding!!

    /**
     * Hide the magic number input error summary
     */
    private fun hideError() {
        requireBinding.dividerView.setGone()
        requireBinding.summaryText.setGone()
    }

    /**
     * Hide keyboard.
     */
    private fun hideKeyboard() {
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 asks for no special hide behaviour; the window token comes from the fragment's
        // current view.
        manager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CheckoutFormBinding.inflate(inflater, container, false)
        // Every later requireBinding access depends on this assignment.
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point requireBinding must not be used until the next onCreateView.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen signs the TV-code service out and closes the keyboard, so neither
        // carries past the pause.
        viewModel.signOut()
        hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so returning to this screen and recreating its view tracks
        // the connection again.
        PianoTracker.getInstance().trackTvConnection()

        requireBinding.scrollContainer.initMarginTopWithStatusBarAndToolbarHeight()

        // Must run before setupInputs, which reads magicNumber for the pre-fill.
        readArguments()

        // setup edit texts
        setupInputs()

        // Validation starts only from this button; filling the last field merely closes the
        // keyboard.
        requireBinding.payButton.setOnClickListener { validateMagicNumber() }

        // cancel: go back to the previous screen
        requireBinding.confirmButton.setOnClickListener { findNavController().navigateUp() }

        // back to home
        requireBinding.cancelButton.setOnClickListener { findNavController().popBackStack(R.id.navigation_home, false) }
    }

    /**
     * Set up edit texts with their text and delete listeners
     */
    private fun setupInputs() {
        // Pre-fills only a number of exactly four characters, e.g. "1234" puts "1", "2", "3", "4"
        // into the four fields; any other length leaves them empty.
        magicNumber?.let { number ->
            if (number.isNotEmpty() && number.length == 4) {
                requireBinding.amountInput.setText(number.substring(0, 1))
                requireBinding.feeInput.setText(number.substring(1, 2))
                requireBinding.taxInput.setText(number.substring(2, 3))
                requireBinding.discountInput.setText(number.substring(3, 4))
            }
        }

        // The watchers are added after the pre-fill, so pre-filling neither moves focus nor hides
        // an error. Reaching one character moves focus to the next field and hides any shown
        // error, so typing clears an earlier message.
        requireBinding.amountInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (s.length == 1) {
                        requireBinding.amountInput.clearFocus()
                        requireBinding.feeInput.requestFocus()
                        hideError()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        requireBinding.feeInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (s.length == 1) {
                        requireBinding.feeInput.clearFocus()
                        requireBinding.taxInput.requestFocus()
                        hideError()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // When this field reports a delete, the previous field is emptied and focused, so deleting
        // walks back one field at a time; the first field has no such listener.
        requireBinding.feeInput.onDeleteListener = object : MagicNumberEditText.OnDeleteListener {
            override fun onDelete() {
                requireBinding.feeInput.clearFocus()
                requireBinding.amountInput.setText("")
                requireBinding.amountInput.requestFocus()
            }
        }

        requireBinding.taxInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (s.length == 1) {
                        requireBinding.taxInput.clearFocus()
                        requireBinding.discountInput.requestFocus()
                        hideError()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        requireBinding.taxInput.onDeleteListener = object : MagicNumberEditText.OnDeleteListener {
            override fun onDelete() {
                requireBinding.taxInput.clearFocus()
                requireBinding.feeInput.setText("")
                requireBinding.feeInput.requestFocus()
            }
        }

        // The last field has no next field: instead of moving focus it closes the keyboard,
        // leaving the user to press the pay button.
        requireBinding.discountInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (s.length == 1) {
                        requireBinding.discountInput.clearFocus()
                        hideKeyboard()
                        hideError()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Deleting from the last field empties and focuses the third field.
        requireBinding.discountInput.onDeleteListener = object : MagicNumberEditText.OnDeleteListener {
            override fun onDelete() {
                requireBinding.discountInput.clearFocus()
                requireBinding.taxInput.setText("")
                requireBinding.taxInput.requestFocus()
            }
        }
    }

    /**
     * Show the magic number input error summary
     */
    private fun showError(message: String) {
        // The divider and the text are shown together, and hideError removes them together.
        requireBinding.dividerView.setVisible()
        requireBinding.summaryText.setVisible()
        requireBinding.summaryText.text = message
    }

    /**
     * Hide the input form and show the success views
     */
    private fun showInputForm() {
        // Success view: the error, all four inputs and the pay and confirm buttons are hidden,
        // leaving the cancel button, which returns to home, with the badge and total views.
        hideError()

        requireBinding.noteText.setGone()
        requireBinding.headerText.setGone()
        requireBinding.amountInput.setGone()
        requireBinding.feeInput.setGone()
        requireBinding.taxInput.setGone()
        requireBinding.discountInput.setGone()
        requireBinding.confirmButton.setGone()
        requireBinding.payButton.setGone()

        requireBinding.cancelButton.setVisible()
        requireBinding.badgeImage.setVisible()
        requireBinding.totalText.setVisible()
        requireBinding.footerDivider.setVisible()
    }

    /**
     * Validate edit text content.
     */
    private fun validateMagicNumber() {
        // get edit text values
        val magicNumber = (requireBinding.amountInput.text.toString()
                + requireBinding.feeInput.text
                + requireBinding.taxInput.text
                + requireBinding.discountInput.text)

        // check for length
        if (magicNumber.length == 4) {
            // show progress
            requireBinding.spinner.setVisible()

            // remove observers and re attach observer
            validationResult?.removeObservers(viewLifecycleOwner)
            // Reached only when the joined text has exactly four characters; e.g. "1", "2", "",
            // "4" joins to "124" and shows the error instead.
            validationResult = viewModel.checkMagicNumber(magicNumber)
            // The observer is bound to the view's lifecycle, so it stops when the view is
            // destroyed.
            validationResult?.observe(viewLifecycleOwner, Observer { result -> handleValidationResult(result) })
        } else {
            // Field is not filled properly
            showError(getString(R.string.profile_settings_magic_number_cta_error))
        }
    }

    /**
     * Handle validation result data.
     */
    private fun handleValidationResult(result: DataResult<*>) {
        // hide progress
        requireBinding.spinner.setInvisible()
        // A failure gets the invalid-number message only when its error is an AppError carrying
        // STATUS_INVALID_MAGIC_NUMBER; any other failure, including errors that are not AppError,
        // shows the generic validation message.
        when (result) {
            is DataResult.Success -> showInputForm()
            is DataResult.Failure -> when ((result.error as? DataError.AppError<*>)?.appError as? StatusCode) {
                StatusCode.STATUS_INVALID_MAGIC_NUMBER -> showError(getString(R.string.profile_settings_magic_number_invalid_magic_number))
                else -> showError(getString(R.string.checkout_form_error_validate))
            }
        }
    }
}
