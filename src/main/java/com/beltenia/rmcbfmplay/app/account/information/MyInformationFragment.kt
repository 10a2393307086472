/*
 * Shows the signed-in user's account details in an editable form (email label, civility radios,
 * first and last name, date of birth, zip code), loads them through a fragment-scoped view model
 * and sends edits back. onViewCreated wires the listeners and calls loadProfile, which shows a
 * progress state and observes a LiveData whose success fills the form through bindProfile and
 * whose failure shows an error group. The update button runs validateAndSubmit, then submitForm,
 * then handleUpdateResult, which either saves locally, navigates up and posts a success message,
 * or maps server errors onto fields or a dialog. Every view access goes through binding, which
 * exists only between onCreateView and onDestroyView.
 */
package com.beltenia.rmcbfmplay.app.account.information

import account.Civility
import app.account4.NextTvAccount
import app.account4.NextTvError
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.R
import app.media.BirthDate
import common.ErrorMessages
import analytics.EventTracker as Tracker
import app.ui.binding.FormBinding
import app.dateinput.DateOfBirthWatcher
import app.dialog.OkDialog
import app.display.disable
import app.display.hide
import app.display.show
import app.display.validateNumberField
import app.display.validatePostalCodeField
import app.extensions.initPaddingTopWithStatusBarAndToolbarHeight
import org.slf4j.LoggerFactory
import app.detail.OrientationAwareFragment
import notice.NotificationViewModel as AccountViewModel
import message.MessageBuilder
import statusbar.StatusBarStyle
import ui.widget.SimpleTextWatcher

class MyInformationFragment : OrientationAwareFragment() {

    companion object {
        private val LOG2 = LoggerFactory.getLogger(MyInformationFragment::class.java)
    }

    /**
     * Built from AccountInformationViewModel.factory and scoped to this fragment; it supplies the
     * fetch and update LiveData and the local updateAccount call.
     */
    private val viewModel: AccountInformationViewModel by viewModels(
        factoryProducer = { AccountInformationViewModel.factory }
    )

    // Scoped to the hosting activity so that it is shared with other screens
    private val accountViewModel: AccountViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if read outside that
     * window, which is why LiveData is observed with viewLifecycleOwner.
     */
    private var _binding: FormBinding? = null
    private val binding: FormBinding
        get() = _binding!!
    /**
     * Kept so bindProfile and onDestroyView can detach the current date watcher; a fresh one is
     * created on every bind.
     */
    private var dateOfBirthWatcher: TextWatcher? = null

    /**
     * Clears the zip code error on every edit, so an error from validation or from the server
     * disappears as soon as the user types.
     */
    private val zipCodeWatcher =
        object : SimpleTextWatcher() {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                binding.myInformationZipCodeLayout.error = null
            }

            override fun afterTextChanged(s: Editable) {
                binding.myInformationZipCodeLayout.error = null
            }
        }

    private fun onZipCodeFocusChanged(
        view: View,
        hasFocus: Boolean
    ) {
        // The returned Boolean is discarded, so this call matters only for what the validation
        // does to the layout.
        if (!hasFocus) isZipCodeValid()
    }

    private fun onCancelClick(view: View) {
        // Cancel throws away unsaved edits by fetching the profile again and letting bindProfile
        // refill every field.
        loadProfile()
    }

    private fun onUpdateClick(view: View) {
        validateAndSubmit()
    }

    private fun submitForm() {
        // Dates and zip codes fall back to an empty string when the text is null, while the names
        // are passed on as nullable.
        val civilityValue = civility.apiValue
        val firstName = binding.secondEdit.text?.toString()
        val lastName = binding.thirdEdit.text?.toString()
        val dateOfBirth = binding.inputEdit.text?.toString() ?: ""
        val zipCode = binding.fourthEdit.text?.toString() ?: ""
        Tracker.trackEvent(getString(R.string.tag_save_account_info))
        setLoading(true)
        // Each submit creates a new LiveData and attaches a new observer to it, tied to the view
        // lifecycle.
        val updateAccountLiveData = viewModel.updateNextTvAccount(firstName, lastName, civilityValue, dateOfBirth, zipCode)
        updateAccountLiveData.observe(viewLifecycleOwner) { result ->
            handleUpdateResult(dateOfBirth, zipCode, result)
        }
    }

    private fun handleUpdateResult(dateOfBirth: String, zipCode: String, result: DataResult<*>) {
        // Loading is cleared before branching, so both success and failure re-enable the update
        // button.
        setLoading(false)
        when (result) {
            is DataResult.Success<*> -> {
                // Uses the civility read from the radios now and the date string captured at
                // submit time, then navigates up; the message goes to the activity-scoped view
                // model so it outlives this screen.
                viewModel.updateAccount(civility, BirthDate.INSTANCE.parseBirthDate(dateOfBirth), zipCode)
                findNavController().navigateUp()
                accountViewModel.postMessage(
                    MessageBuilder()
                        .setIcon(R.color.message_success, R.drawable.ic_message_success)
                        .setText(getString(R.string.ref_whats_new_status2_1)))
            }
            is DataResult.Failure -> {
                val error = result.error
                // Only a web-service error of one of the four handled kinds is shown on a field;
                // every other failure becomes the generic error dialog.
                if (error is DataError.WsError<*>) {
                    val nextTvError = error.wsError
                    when (nextTvError) {
                        is NextTvError.InvalidCivility -> {
                            binding.myInformationCivilityErrorText.show()
                        }
                        is NextTvError.InvalidDateOfBirth -> {
                            binding.myInformationDateOfBirthLayout.error = getString(R.string.signup_error_date)
                        }
                        is NextTvError.LegalAge -> {
                            binding.myInformationDateOfBirthLayout.error = getString(R.string.signup_error_legal_age)
                        }
                        is NextTvError.InvalidZipCode -> {
                            binding.myInformationZipCodeLayout.error = getString(R.string.signup_error_invalid_zip_code)
                        }
                        else -> {
                            showErrorDialog(ErrorMessages.getMessage(requireContext()))
                        }
                    }
                } else {
                    showErrorDialog(ErrorMessages.getMessage(requireContext()))
                }
            }
        }
    }

    /**
     * Anything other than secondRadio being checked yields MRS, including neither radio checked;
     * validateAndSubmit rejects that case before this is read for a submit.
     */
    private val civility: Civility
        get() =
            when (binding.secondRadio.isChecked) {
                true -> Civility.SIR
                else -> Civility.MRS
            }
    /**
     * Reading this has a side effect: when neither radio is checked it shows the civility error
     * and returns false.
     */
    private val isCivilitySelected: Boolean
        get() {
            val isSirSelected = binding.secondRadio.isChecked
            val isMrsSelected = binding.firstRadio.isChecked

            if (!isSirSelected && !isMrsSelected) {
                binding.myInformationCivilityErrorText.show()
                return false
            }
            return true
        }
    private val isDateOfBirthValid: Boolean
        get() = binding.myInformationDateOfBirthLayout.validateNumberField

    private fun validateAndSubmit() {
        val isCivilityValid = isCivilitySelected
        // The date check runs before the && test on civility, and the zip check runs before the &&
        // test on the date, so all three fields show their errors in one pass. For example, with
        // no civility and a valid date and zip, the zip is still validated but nothing is
        // submitted.
        val isDateValid = isDateOfBirthValid && isCivilityValid
        val isZipCodeValid = isZipCodeValid() && isDateValid

        if (isZipCodeValid) submitForm()
    }

    private fun isZipCodeValid(): Boolean = binding.myInformationZipCodeLayout.validatePostalCodeField

    /**
     * Switches from the progress or error state to the form and fills it from the account.
     */
    private fun bindProfile(account: NextTvAccount) {
        binding.myInformationErrorGroup.hide()
        binding.myInformationLoadingProgress.hide()
        binding.myInformationForm.show()
        binding.labelText.text = account.email

        // A null civility leaves the radios as they are; an unrecognised value unchecks both,
        // which later forces the civility error.
        account.civility?.run {
            when {
                equals("monsieur", ignoreCase = true) -> binding.secondRadio.isChecked = true
                equals("madame", ignoreCase = true) -> binding.firstRadio.isChecked = true
                else -> {
                    binding.secondRadio.isChecked = false
                    binding.firstRadio.isChecked = false
                }
            }
        }
        binding.secondEdit.setText(account.firstName)
        binding.thirdEdit.setText(account.lastName)
        // Watchers are detached before setText so the programmatic fill does not reach them, and
        // the old one is removed so repeated loads from Cancel do not stack watchers.
        dateOfBirthWatcher?.let(binding.inputEdit::removeTextChangedListener)
        binding.inputEdit.setText(account.dateOfBirth)
        dateOfBirthWatcher = DateOfBirthWatcher(binding.myInformationDateOfBirthLayout).apply(binding.inputEdit::addTextChangedListener)
        binding.fourthEdit.removeTextChangedListener(zipCodeWatcher)
        binding.fourthEdit.setText(account.zipCode)
        binding.fourthEdit.addTextChangedListener(zipCodeWatcher)
    }

    /**
     * The form, the error group and the progress view are shown one at a time by this method,
     * showError and bindProfile.
     */
    private fun showProgress() {
        binding.myInformationForm.hide()
        binding.myInformationErrorGroup.hide()
        binding.myInformationLoadingProgress.show()
    }

    private fun showError(message: String) {
        binding.myInformationLoadingProgress.hide()
        binding.myInformationForm.hide()
        binding.myInformationErrorGroup.show()
        binding.descriptionText.text = message
    }

    private fun showErrorDialog(message: String) {
        val dialog = OkDialog.createSimple(requireContext(), getString(R.string.update_error_title), message, getString(R.string.ok))
        dialog.show()
    }

    /**
     * The keyboard is hidden on both start and end. The progress view is the same one showProgress
     * uses, and the cover is shown only while an update is in flight.
     */
    private fun setLoading(loading: Boolean) {
        hideKeyboard()
        when (loading) {
            true -> {
                binding.myInformationLoadingProgress.show()
                binding.myInformationLoadingCover.show()
                binding.myInformationUpdateButton.disable()
            }
            else -> {
                binding.myInformationLoadingProgress.hide()
                binding.myInformationLoadingCover.hide()
                // On finish the button is shown and re-enabled, undoing the disabled state set
                // while loading.
                binding.myInformationUpdateButton.show()
                binding.myInformationUpdateButton.isEnabled = true
            }
        }
    }

    private fun hideKeyboard() {
        // Runs only when the fragment is attached and some view has focus, using that view's
        // window token.
        activity?.currentFocus?.run {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(this.windowToken, 0)
        }
    }

    /**
     * Called from onViewCreated and from Cancel; each call observes a new LiveData.
     */
    private fun loadProfile() {
        showProgress()
        val observable = viewModel.getNextTvAccount()
        observable.observe(viewLifecycleOwner) { result ->
            handleProfileResult(result)
        }
    }

    private fun handleProfileResult(result: DataResult<*>) {
        when (result) {
            is DataResult.Success<*> -> bindProfile(result.result as NextTvAccount)
            is DataResult.Failure -> showError(ErrorMessages.getMessage(requireContext()))
        }
    }

    private fun onMonsieurChecked(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // Only a check clears the error; unchecking leaves it as it is.
        if (isChecked) binding.myInformationCivilityErrorText.hide()
    }

    private fun onMadameChecked(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) binding.myInformationCivilityErrorText.hide()
    }

    private fun onDateOfBirthFocusChanged(
        view: View,
        hasFocus: Boolean
    ) {
        if (!hasFocus) {
            // Read only for the validation it performs on the date layout; the value is dropped.
            isDateOfBirthValid
        }
    }

    /**
     * The constraint layout and the two view ids below are handed to the OrientationAwareFragment
     * base class.
     */
    override fun getConstraintLayout(): ConstraintLayout
        = binding.constraint

    override fun getStartViewId(): Int = R.id.my_information_start_view

    override fun getEndViewId(): Int = R.id.my_information_end_view

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // super runs first while binding is still set; both watchers must be detached before
        // _binding is nulled, since after that the views can no longer be reached.
        super.onDestroyView()
        StatusBarStyle.updateStyle(activity as MainActivity?, true)
        dateOfBirthWatcher?.let(binding.inputEdit::removeTextChangedListener)
        binding.fourthEdit.removeTextChangedListener(zipCodeWatcher)
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // secondRadio stands for "monsieur" and firstRadio for "madame", matching bindProfile;
        // primaryButton acts as Cancel. Listeners are wired before loadProfile so they are in
        // place when data arrives.
        Tracker.trackScreen(getString(R.string.tag_my_info))
        binding.constraint.initPaddingTopWithStatusBarAndToolbarHeight()
        binding.secondRadio.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onMonsieurChecked(buttonView, isChecked)
        }
        binding.firstRadio.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onMadameChecked(buttonView, isChecked)
        }
        binding.inputEdit.onFocusChangeListener =
            View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                onDateOfBirthFocusChanged(view, hasFocus)
            }
        binding.fourthEdit.onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                onZipCodeFocusChanged(v, hasFocus)
            }
        binding.primaryButton.setOnClickListener { v: View -> onCancelClick(v) }
        binding.myInformationUpdateButton.setOnClickListener { v: View -> onUpdateClick(v) }
        loadProfile()
    }
}
