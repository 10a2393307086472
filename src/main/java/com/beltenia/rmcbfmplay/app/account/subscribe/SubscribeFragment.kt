/*
 * Runs the account sign-up form: it collects email, password, civility, date of birth, zip code
 * and the newsletter and terms checkboxes, validates them locally, then asks SubscribeViewModel to
 * sign up. On success it records the account, signs in with the same credentials, and then either
 * opens the magic number screen or reports success to the host LoginView. Password rules from
 * fetchAccountState fill passwordRuleViews, and the password watcher re-checks those rules on
 * every edit. The view binding exists only between onCreateView and onDestroyView, and every
 * LiveData is observed with viewLifecycleOwner so no callback reaches a released binding.
 * Arguments built by createArguments set fromMagicNumber and magicNumber, which steer navigation
 * from the connect link, the already-registered dialog and the post-login step.
 */
package com.beltenia.rmcbfmplay.app.account.subscribe

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.app.account.login.LoginFragment
import com.beltenia.rmcbfmplay.app.account.login.LoginView
import com.beltenia.rmcbfmplay.app.profile.settings.magicnumber.MagicNumberFragment
import logging.LoggerFactory
import app.obvarix.AuthExceptionMapper
import account.Civility
import app.account4.NextTvError
import app.account4.PasswordRule
import app.account4.PasswordRules
import app.adjust.AdjustManager
import app.detail.OrientationAwareFragment
import app.dateinput.DateOfBirthWatcher
import app.dialog.OkDialog
import app.display.setGone
import app.display.setInvisible
import app.display.setUrlClickListener
import app.display.show
import app.display.validateEmailField
import app.display.validateNumberField
import app.display.validatePostalCodeField
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import app.extensions.navigateIfChanged
import app.media.BirthDate
import common.ErrorMessages
import analytics.EventTracker as ScreenTracker
import app.player2.PianoTracker
import res.R
import app.strings.StringTable
import app.ui.binding.FormScrollBinding
import ui.widget.SimpleTextWatcher
import util.WebHelper
import mail.Emails

class SubscribeFragment : OrientationAwareFragment() {

    companion object {

        private val logger = LoggerFactory.getLogger(SubscribeFragment::class.java)

        /**
         * Always stores the flag as true and stores the string only when it is non-null;
         * restoreArguments reads these two keys back into fromMagicNumber and magicNumber, so the
         * keys here and there must stay identical.
         */
        fun createArguments(email: String?) = Bundle().apply {
            putBoolean("sf_kbb_mn", true)
            email?.let { putString("sf_kbs_mn", it) }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; everything else reads it through
     * binding.
     */
    private var _binding: FormScrollBinding? = null

    private val viewModelLazy: Lazy<SubscribeViewModel> =
        viewModels { SubscribeViewModel.FACTORY }

    /**
     * Maps each displayed rule to its inflated row so checkPasswordRules can swap that row's icon.
     * showPasswordRules rebuilds it, and rules that compare equal share one entry even though each
     * still gets a row on screen.
     */
    private val passwordRuleViews = HashMap<PasswordRule, View>()
    /**
     * Set in onAttach only when the host implements LoginView and cleared in onDetach; while null,
     * the login-success notifications are skipped.
     */
    private var loginCallback: LoginView? = null

    /**
     * Overall rule from the loaded account state; when present, validatePassword checks this
     * single regexp instead of the per-rule results.
     */
    private var passwordRule: PasswordRule? = null

    /**
     * Kept in a field so onDestroyView can detach the same instance it added.
     */
    private var dateOfBirthWatcher: TextWatcher? = null

    private var fromMagicNumber: Boolean = false

    private var magicNumber: String? = null

    /**
     * Clears any password error before and after each edit so an earlier message disappears while
     * the user types, and refreshes the rule icons.
     */
    private val passwordWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            binding.noteLayout.error = null
            checkPasswordRules()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            binding.noteLayout.error = null
        }
    }

    private val emailWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            binding.subscribeEmailLayout.error = null
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            binding.subscribeEmailLayout.error = null
        }
    }

    private val zipCodeWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            binding.subscribeZipCodeLayout.error = null
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            binding.subscribeZipCodeLayout.error = null
        }
    }

    /**
     * Falls back to MRS whenever optionTwo is unchecked, including when neither option is checked,
     * so callers must pass isCivilityChecked first.
     */
    private val civility: Civility
        get() = if (binding.optionTwo.isChecked) {
            Civility.SIR
        } else {
            Civility.MRS
        }

    private val viewModel: SubscribeViewModel
        get() = viewModelLazy.value

    /**
     * Throws if read after onDestroyView has cleared _binding.
     */
    private val binding: FormScrollBinding
        get() = _binding!!


    /**
     * Only the "#mailto" and "#policy" ids do anything; any other id from the footer text is
     * ignored.
     */
    private fun handleLinkClick(id: String) {
        when (id) {
            "#mailto" -> {
                ScreenTracker.trackEvent(getString(R.string.mailtoEventName))
                Emails.sendMail(
                    requireContext(),
                    getString(R.string.mailSubject),
                    null as String?,
                    R.string.mailErrorTitle,
                    R.string.mailErrorBody
                )
            }
            "#policy" -> {
                ScreenTracker.trackEvent(getString(R.string.policyEventName))
                val link = StringTable.getText(5)
                WebHelper.openUrl(requireActivity(), link)
            }
        }
    }

    private fun clearSubscribeError() {
        binding.subscribeErrorField.text = ""
        binding.subscribeErrorField.setGone()
    }

    /**
     * Does nothing when no view has focus, because there is then no window token to hide the
     * keyboard from.
     */
    private fun hideKeyboard() {
        activity?.let { activity ->
            activity.currentFocus?.let {
                val imm = requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
    }

    // Updates the icon of each password rule and tells whether all of them match
    private fun checkPasswordRules(): Boolean {
        // An empty password returns false without touching any icon. Otherwise every rule's icon
        // is updated and the result is true only if all rules match, for example rules A and B
        // with text matching only A give A a valid icon, B an invalid one, and return false. With
        // no rules loaded, any non-empty text returns true.
        val text = binding.noteInput.text?.toString() ?: ""
        if (!TextUtils.isEmpty(text)) {
            var allRulesSatisfied = true
            passwordRuleViews.forEach {
                val passwordRule = it.key
                var isRuleMatched = passwordRule.regexp.matches(text)
                val ruleDescriptionView = it.value
                if (isRuleMatched) {
                    ruleDescriptionView.findViewById<ImageView>(R.id.passwordRuleIcon)!!
                        .setImageResource(R.drawable.icRuleValid)
                } else {
                    ruleDescriptionView.findViewById<ImageView>(R.id.passwordRuleIcon)!!
                        .setImageResource(R.drawable.icRuleInvalid)
                }
                // Folds this rule into the running result, so one failed rule keeps
                // allRulesSatisfied false for the rest of the loop while icons are still updated.
                if (allRulesSatisfied && isRuleMatched) {
                    isRuleMatched = true
                } else {
                    isRuleMatched = false
                }
                allRulesSatisfied = isRuleMatched
            }
            return allRulesSatisfied
        }
        return false
    }

    /**
     * Called only after a successful sign-up, while the loading state is still shown; optin is the
     * newsletter choice and is saved only once sign-in succeeds.
     */
    private fun autoLogin(email: String, password: String, optin: Boolean) {
        val livedata = viewModel.signIn(getString(R.string.signInLabel), email, password)
        livedata.observe(viewLifecycleOwner) { result ->
            when (result) {
                is DataResult.Success<*> -> {
                    viewModel.setPreference(optin)
                    // Coming from the magic number flow, the host is notified with a different
                    // second argument and this fragment then navigates on to the magic number
                    // screen, passing the stored magicNumber along.
                    if (fromMagicNumber) {
                        loginCallback?.onLoginAccountLoginSuccess(true, false)

                        findNavController().navigateIfChanged(
                            R.id.actionSubscribeToMagicNumber,
                            MagicNumberFragment.createArguments(magicNumber)
                        )
                    } else {
                        loginCallback?.onLoginAccountLoginSuccess(true, true)
                    }
                }
                is DataResult.Failure -> {
                    // Maps the sign-in exception to a string resource and shows it in the form
                    // error field; loading is cleared so the form can be submitted again.
                    val successLabelRes = AuthExceptionMapper.toErrorCode(
                        result.error.exception as Exception,
                        false
                    )
                    showError(getString(successLabelRes))
                    setLoading(false)
                }
            }
        }
    }

    /**
     * Selecting either civility option hides the civility error shown by isCivilityChecked or by a
     * server rejection.
     */
    private fun onSirChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) binding.subscribeCivilityErrorText.setGone()
    }

    /**
     * Validates the email when the field loses focus, so errors appear without pressing submit.
     */
    private fun onEmailFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) validateEmail()
    }

    private fun onCguChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) binding.subscribeCguCheckboxErrorText.setGone()
    }

    /**
     * Stores the overall rule for validatePassword and rebuilds the per-rule rows from the list.
     */
    private fun onPasswordRulesLoaded(accountState: PasswordRules) {
        passwordRule = accountState.validationRule
        val rules = accountState.rules
        showPasswordRules(rules)
    }

    private fun onMrsChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) binding.subscribeCivilityErrorText.setGone()
    }

    private fun onDateOfBirthFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) validateDateOfBirth()
    }

    private fun onZipCodeFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) validateZipCode()
    }

    private fun onSubscribeClick(view: View) {
        validateAndSubmit()
    }

    private fun onBackClick(view: View) {
        findNavController().navigateUp()
    }

    /**
     * From the magic number flow the login screen receives the magic number arguments; otherwise
     * it is opened without arguments.
     */
    private fun onConnectClick(id: String) {
        PianoTracker.getInstance().trackConnectPrompt()
        ScreenTracker.trackEvent(getString(R.string.connectEventName))
        val navController = findNavController()
        if (fromMagicNumber) {
            navController.navigateIfChanged(R.id.actionSubscribeToLogin, LoginFragment.newMagicNumberArgs(magicNumber))
        } else {
            navController.navigateIfChanged(R.id.actionSubscribeToLogin)
        }
    }

    private fun onCguClick(id: String) {
        ScreenTracker.trackEvent(getString(R.string.cguEventName))
        val link = StringTable.getText(7)
        WebHelper.openUrl(requireActivity(), link)
    }

    private fun onFooterClick(url: String) {
        handleLinkClick(url)
    }

    /**
     * Hides the keyboard in both directions. The button is made invisible rather than gone while
     * loading, while the progress and cover views are gone when idle.
     */
    private fun setLoading(isLoading: Boolean) {
        hideKeyboard()
        if (isLoading) {
            binding.subscribeLoadingProgress.show()
            binding.subscribeLoadingCover.show()
            binding.subscribeSubscribeButton.setInvisible()
        } else {
            binding.subscribeLoadingProgress.setGone()
            binding.subscribeLoadingCover.setGone()
            binding.subscribeSubscribeButton.show()

        }
    }

    /**
     * Used when the server reports an existing account; OK opens login with the email currently
     * typed in the form and the magic number state.
     */
    private fun showAlertDialog(message: String) {
        val dialog = OkDialog.createWithImage(
            requireContext(),
            "",
            message,
            getString(R.string.okButton),
            getString(R.string.cancelButton)
        )
        dialog.setListener(object : OkDialog.OkDialogListener {
            override fun onOkClick() {
                super.onOkClick()
                ScreenTracker.trackEvent(
                    getString(R.string.connectEventName),
                    getString(R.string.connectEventLabel)
                )
                val email = binding.emailInput.text?.toString() ?: ""
                findNavController().navigateIfChanged(
                    R.id.actionSubscribeToLogin,
                    LoginFragment.newMagicNumberLoginArgs(email, fromMagicNumber, magicNumber)
                )
            }
        })
        dialog.show()
    }

    /**
     * nameInput holds the date of birth and commentInput the zip code; all fields default to an
     * empty string when their text is null.
     */
    private fun submitForm() {

        val email = binding.emailInput.text?.toString() ?: ""
        val password = binding.noteInput.text?.toString() ?: ""
        val civilityCode = civility.apiValue
        val dateOfBirth = binding.nameInput.text?.toString() ?: ""
        val zipCode = binding.commentInput.text?.toString() ?: ""

        // Build and send the event
        val shareNewsletters = binding.secondCheck.isChecked
        // Produces a label such as "newsletters=true" from the newsletter checkbox.
        val eventLabel = "newsletters=$shareNewsletters"
        ScreenTracker.trackEvent(
            getString(R.string.subscribeEventName),
            eventLabel
        )
        setLoading(true)

        val liveData = viewModel.signUp(
            email,
            password,
            civilityCode,
            dateOfBirth,
            zipCode
        )
        liveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is DataResult.Success -> {
                    // Loading stays on through this branch, because autoLogin either navigates
                    // away or clears loading itself when sign-in fails.
                    val date = BirthDate.INSTANCE.parseBirthDate(dateOfBirth)
                    viewModel.createAccount(email, civility, date, zipCode)
                    PianoTracker.getInstance().trackRegistrationSuccess()
                    AdjustManager.getInstance().trackThirdEvent()
                    autoLogin(email, password, shareNewsletters)
                }
                is DataResult.Failure -> {
                    PianoTracker.getInstance().trackRegistrationFailed()
                    setLoading(false)
                    val error = result.error
                    // Server-side field errors go to the matching field, email and password on the
                    // inputs and the others on their layouts. UserIsAlreadyNext opens the login
                    // dialog, and any other error shows the generic message.
                    if (error is DataError.WsError) {
                        // The cast throws if a WsError carries anything other than a NextTvError.
                        val nextTvError = error.wsError as NextTvError
                        when {
                            nextTvError is NextTvError.InvalidEmailFormat -> {
                                binding.emailInput.error =
                                    getString(R.string.invalidEmailError)
                            }
                            nextTvError is NextTvError.InvalidPasswordFormat -> {
                                binding.noteInput.error =
                                    getString(R.string.invalidPasswordError)
                            }
                            nextTvError is NextTvError.InvalidCivility -> {
                                binding.subscribeCivilityErrorText.show()
                            }
                            nextTvError is NextTvError.InvalidDateOfBirth -> {
                                binding.subscribeDateOfBirthLayout.error =
                                    getString(R.string.invalidDateOfBirthError)
                            }
                            nextTvError is NextTvError.LegalAge -> {
                                binding.subscribeDateOfBirthLayout.error =
                                    getString(R.string.legalAgeError)
                            }
                            nextTvError is NextTvError.InvalidZipCode -> {
                                binding.subscribeZipCodeLayout.error =
                                    getString(R.string.invalidZipCodeError)
                            }
                            nextTvError is NextTvError.UserIsAlreadyNext -> {
                                val message = getString(R.string.userAlreadyExistsMessage)
                                showAlertDialog(message)
                            }
                            else -> {
                                showError(ErrorMessages.getMessage(requireContext()))
                            }
                        }
                    } else {
                        showError(ErrorMessages.getMessage(requireContext()))
                    }
                }
            }
        }
    }

    /**
     * Shows the civility error as a side effect when neither option is checked.
     */
    private fun isCivilityChecked(): Boolean {
        val isSirChecked = binding.optionTwo.isChecked
        val isMrsChecked = binding.optionOne.isChecked
        if (isSirChecked || isMrsChecked) {
            return true
        } else {
            binding.subscribeCivilityErrorText.show()
            return false
        }
    }

    /**
     * Shows the terms error as a side effect when the terms box is unchecked.
     */
    private fun isCguChecked(): Boolean {
        if (binding.agreeCheck.isChecked) {
            return true
        } else {
            binding.subscribeCguCheckboxErrorText.show()
            return false
        }
    }

    private fun validateDateOfBirth(): Boolean {
        return binding.subscribeDateOfBirthLayout.validateNumberField
    }

    private fun validateEmail(): Boolean {
        return binding.subscribeEmailLayout.validateEmailField
    }

    /**
     * Each validator runs before its `&&`, so every field shows its own error in one pass. For
     * example, an invalid email makes isPasswordValid false, yet isCivilityChecked and the later
     * checks still run and display their messages.
     */
    private fun validateAndSubmit() {
        val emailValid = validateEmail()
        val isPasswordValid = validatePassword() && emailValid
        val isCivilityValid = isCivilityChecked() && isPasswordValid
        val isDateOfBirth = validateDateOfBirth() && isCivilityValid
        val isZipCodeValid = validateZipCode() && isDateOfBirth
        val isCguValid = isCguChecked() && isZipCodeValid

        if (isCguValid) {
            clearSubscribeError()
            submitForm()
        } else {
            // A local validation failure is also tracked as a failed registration, even though
            // nothing was sent.
            PianoTracker.getInstance().trackRegistrationFailed()
        }
    }

    /**
     * Empty input gets the empty-password message. Otherwise the overall rule decides when loaded,
     * and per-rule matching decides when it is not. The error text is the overall rule's
     * description, falling back to the generic invalid-password string.
     */
    private fun validatePassword(): Boolean {
        val input = binding.noteInput
        val text = input.text
        if (text.isNullOrEmpty()) {
            binding.noteLayout.error = getString(R.string.emptyPasswordError)
            return false
        } else {
            var isValid = false
            passwordRule?.let {
                isValid = it.regexp.matches(text)
            } ?: run {
                isValid = checkPasswordRules()
            }
            if (isValid) {
                binding.noteLayout.error = null
            } else {
                binding.noteLayout.error = passwordRule?.description
                    ?: getString(R.string.invalidPasswordError)
                return false
            }
        }
        return true
    }

    private fun validateZipCode(): Boolean {
        return binding.subscribeZipCodeLayout.validatePostalCodeField
    }

    /**
     * Inflates a rule row with binding.root only for layout parameters; the row is not attached
     * here, and showPasswordRules adds it to one of the two rows.
     */
    private fun createErrorView(errorMessage: String): View {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.itemPasswordRule, binding.root, false)
        view.findViewById<TextView>(R.id.passwordRuleText)!!.text = errorMessage
        return view
    }

    private fun showError(message: String) {
        binding.subscribeErrorField.text = message
        binding.subscribeErrorField.show()
    }

    /**
     * Clears the map and both containers first, so a repeated load replaces the rows instead of
     * adding more. Rules alternate between containers, with indices 0, 2, 4 going to buttonRowOne
     * and 1, 3 going to buttonRowTwo.
     */
    private fun showPasswordRules(rules: List<PasswordRule>) {
        // remove the previous views
        passwordRuleViews.clear()
        binding.buttonRowOne.removeAllViews()
        binding.buttonRowTwo.removeAllViews()
        for ((index, rule) in rules.withIndex()) {
            val view =
                createErrorView(rule.description)
            passwordRuleViews[rule] = view
            if (index % 2 == 0) {
                binding.buttonRowOne.addView(view)
            } else {
                binding.buttonRowTwo.addView(view)
            }
        }
    }


    /**
     * With null arguments, fromMagicNumber stays false and magicNumber stays null.
     */
    private fun restoreArguments(arguments: Bundle?) {
        arguments?.let {
            fromMagicNumber = it.getBoolean("sf_kbb_mn", false)
            magicNumber = it.getString("sf_kbs_mn")
        }
    }

    /**
     * Supplies the layout and view ids that the OrientationAwareFragment base asks for.
     */
    override fun getConstraintLayout(): ConstraintLayout {
        return binding.subscribeConstraintLayout
    }

    override fun getStartViewId(): Int {
        return R.id.subscribeStartView
    }

    override fun getEndViewId(): Int {
        return R.id.subscribeEndView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves loginCallback null when the host is not a LoginView, rather than
        // failing.
        this.loginCallback = context as? LoginView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's layoutInflater rather than the inflater parameter.
        _binding = FormScrollBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * The watchers are removed before _binding is cleared, because removing them needs the
     * binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.noteInput.removeTextChangedListener(passwordWatcher)
        binding.emailInput.removeTextChangedListener(emailWatcher)
        dateOfBirthWatcher?.let {
            binding.nameInput.removeTextChangedListener(it)
        }
        binding.commentInput.removeTextChangedListener(zipCodeWatcher)
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        this.loginCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screenLabel = getString(R.string.subscribePageTitle)
        ScreenTracker.trackScreen(screenLabel)
        PianoTracker.getInstance().trackRegistration()
        view.initMarginTopWithStatusBarAndToolbarHeight()
        // Arguments are restored before any listener is attached, so a click after this point
        // already sees the magic number state.
        restoreArguments(this.arguments)

        // Setup email and password fields

        binding.emailInput.addTextChangedListener(emailWatcher)
        binding.noteInput.addTextChangedListener(passwordWatcher)

        binding.optionTwo.setOnCheckedChangeListener(this::onSirChecked)
        binding.optionOne.setOnCheckedChangeListener(this::onMrsChecked)

        // Setup date of birth field

        binding.nameInput.setOnFocusChangeListener(this::onDateOfBirthFocusChanged)

        // Attached to nameInput, which is the date of birth field, and stored for removal in
        // onDestroyView.
        dateOfBirthWatcher = DateOfBirthWatcher(binding.subscribeDateOfBirthLayout)
        binding.nameInput.addTextChangedListener(dateOfBirthWatcher)

        // Setup zip code field

        binding.commentInput.setOnFocusChangeListener(this::onZipCodeFocusChanged)

        binding.commentInput.addTextChangedListener(zipCodeWatcher)

        // Setup submit button
        binding.subscribeSubscribeButton.setOnClickListener(this::onSubscribeClick)

        binding.hintText.setOnClickListener(this::onBackClick)
        binding.subscribeConnectText.setUrlClickListener(this::onConnectClick)
        binding.subscribeCguLink.setUrlClickListener(this::onCguClick)
        binding.subscribeFooterText.setUrlClickListener(this::onFooterClick)
        binding.emailInput.setOnFocusChangeListener(this::onEmailFocusChanged)
        binding.agreeCheck.setOnCheckedChangeListener(this::onCguChecked)
        // Until this delivers, passwordRule is null and no rule rows exist, so validatePassword
        // accepts any non-empty password through checkPasswordRules.
        viewModel.fetchAccountState()
            .observe(viewLifecycleOwner, this::onPasswordRulesLoaded)


    }

}
