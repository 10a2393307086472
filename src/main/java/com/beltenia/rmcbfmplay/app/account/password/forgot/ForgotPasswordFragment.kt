/*
 * Runs a three-step password recovery screen: the user enters an email, picks one of the accounts
 * the lookup returns, then sees a confirmation built from the chosen account. The ordinal of
 * `step` picks which of the three stage layouts in `stages` is shown, and `advanceStage` hides the
 * current one, moves the step forward, fills the next stage and shows it. Both network calls go
 * through `LoginViewModel` LiveData observed with `viewLifecycleOwner`. Their handlers hide the
 * progress view and then either put an error on the current stage and show it again, or store the
 * result in the view model and advance.
 */
package com.beltenia.rmcbfmplay.app.account.password.forgot

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import account3.LoginViewModel
import app.auth5.AuthErrorMessages
import app.detail.OrientationAwareFragment
import app.display.setGone
import app.display.setInvisible
import app.display.show
import app.display.validateEmailField
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import analytics.ErrorMessageProvider
import analytics.EventTracker
import app.player2.PianoTracker
import app.res.ExtendedResIds
import app.res.PrimaryResIds
import app.res.ResourceIds2
import app.ui.binding.ScrollDetailBinding
import accounts.CasApi
import logging.LoggerFactory
import ui.widget.SimpleTextWatcher

class ForgotPasswordFragment : OrientationAwareFragment() {

    /**
     * Throws if read before `onCreateView` or after `onDestroyView`, so every listener that uses
     * it is attached in `onViewCreated` and detached before the binding is cleared.
     */
    private val binding get() = bindingOrNull!!

    private val loginViewModel: LoginViewModel by viewModels()
    private var step: Step = Step.FIRST

    /**
     * Order must match `Step`: FIRST is the email section, SECOND the account choice
     * (`headerSection`), THIRD the confirmation (`footerSection`).
     */
    private val stages: List<ConstraintLayout> by lazy {
        listOf(
            binding.section.root,
            binding.headerSection.root,
            binding.footerSection.root
        )
    }

    /**
     * From the account choice, back returns to the email stage in place. From the email or
     * confirmation stage it pops this fragment.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (step == Step.SECOND) {
                stages[step.ordinal].setGone()
                step = Step.FIRST
                stages[step.ordinal].show()
            } else findNavController().popBackStack()
        }
    }

    private val emailWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable) {
            val input = binding.section.emailInput
            val text = input.text.toString().trim()
            if (input.text.toString() != text) {
                input.setText(text)
                input.setSelection(text.length)
            }
            binding.section.continueButton.isEnabled = !TextUtils.isEmpty(text)
            binding.section.forgotPasswordFirstStageEmailField.error = null
        }

        // Clears any validation error before each edit.
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
            binding.section.forgotPasswordFirstStageEmailField.error = null
        }
    }

    private var bindingOrNull: ScrollDetailBinding? = null

    override fun getConstraintLayout(): ConstraintLayout = binding.forgotPasswordConstraintLayout

    override fun getStartViewId(): Int = ResourceIds2.forgotPasswordStartView
    override fun getEndViewId(): Int = ResourceIds2.forgotPasswordEndView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bindingOrNull = ScrollDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The binding is still set after `super.onDestroyView()`, so listeners can be detached here
     * before `bindingOrNull` is nulled.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.section.emailInput.removeTextChangedListener(emailWatcher)
        binding.section.emailInput.setOnEditorActionListener(null)
        binding.section.continueButton.setOnClickListener(null)
        binding.headerSection.submitButton.setOnClickListener(null)
        binding.headerSection.backButton.setOnClickListener(null)
        binding.footerSection.actionButton.setOnClickListener(null)
        bindingOrNull = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.trackEvent(getString(ExtendedResIds.pageViewLabel))
        PianoTracker.getInstance().trackPasswordRecovery()
        view.initMarginTopWithStatusBarAndToolbarHeight()
        binding.section.continueButton.setOnClickListener(::onContinueClick)
        binding.section.emailInput.addTextChangedListener(emailWatcher)
        binding.section.emailInput.setOnEditorActionListener(::onEmailEditorAction)
        binding.headerSection.submitButton.setOnClickListener(::onSubmitClick)
        binding.headerSection.backButton.setOnClickListener(::onBackClick)
        binding.headerSection.optionsGroup.setOnCheckedChangeListener(::onOptionChecked)
        binding.footerSection.actionButton.setOnClickListener(::onReturnClick)
        // A login kept in the view model takes precedence over the one passed in arguments.
        // Setting the text fires `emailWatcher`, which trims it and enables Continue.
        val login = loginViewModel.login ?: loginArgument()
        if (!TextUtils.isEmpty(login)) binding.section.emailInput.setText(login)
        // Tied to the view lifecycle, so the callback is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    private fun onContinueClick(view: View) {
        hideKeyboard()
        submitEmail()
    }

    private fun onSubmitClick(view: View) {
        submitSelection()
    }

    /**
     * Returns to the email stage without any request. Any account list already loaded stays in the
     * view model.
     */
    private fun onBackClick(view: View) {
        binding.headerSection.root.setInvisible()
        binding.section.root.show()
        step = Step.FIRST
    }

    private fun onReturnClick(view: View) {
        findNavController().popBackStack(ResourceIds2.returnDestination, false)
    }

    /**
     * With several accounts, Submit starts disabled and is enabled by the first tap on any option.
     */
    private fun onAccountSelected(view: View) {
        binding.headerSection.submitButton.isEnabled = true
    }

    /**
     * A new choice hides the "no account selected" or request error.
     */
    private fun onOptionChecked(group: RadioGroup, checkedId: Int) {
        binding.headerSection.forgotPasswordSecondStageErrorInput.setGone()
    }

    /**
     * Consumes the Done action even when the fragment is not added. Other actions return false and
     * get default handling.
     */
    private fun onEmailEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (isAdded) submitEmail()
            return true
        }
        return false
    }

    /**
     * Same key that `argumentsFor` writes.
     */
    private fun loginArgument(): String? = arguments?.getString("fpf_kbs_l", null)

    private fun hideKeyboard() {
        val view = requireActivity().currentFocus
        if (view != null) {
            val manager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun hideLoading() {
        binding.forgotPasswordFragmentProgress.setGone()
    }

    /**
     * Hides the current stage while a request runs. The response handlers bring back either this
     * stage or the next.
     */
    private fun showLoading() {
        binding.forgotPasswordFragmentProgress.show()
        stages[step.ordinal].setGone()
    }

    private fun showCurrentStage() {
        stages[step.ordinal].show()
    }

    /**
     * The confirmation stage has no error slot, so errors are dropped there.
     */
    private fun showStepError(message: String) {
        when (step) {
            Step.FIRST -> binding.section.forgotPasswordFirstStageEmailField.error = message
            Step.SECOND -> {
                binding.headerSection.forgotPasswordSecondStageErrorInput.text = message
                binding.headerSection.forgotPasswordSecondStageErrorInput.show()
            }
            else -> { /* Do nothing on the last stage */
            }
        }
    }

    /**
     * With exactly one account, `populateAccountOptions` pre-checks it and Submit is enabled at
     * once.
     */
    private fun prepareSecondStage() {
        populateAccountOptions()
        binding.headerSection.submitButton.isEnabled = loginViewModel.accounts.size == 1
        binding.headerSection.optionsGroup.scheduleLayoutAnimation()
    }

    /**
     * Only fills the text while the fragment is visible; otherwise the footer keeps its previous
     * text. Codes 1 and 2 choose matching templates formatted with the account value. Any other
     * code, or no credentials, shows a generic error title with empty message and action text.
     */
    private fun prepareThirdStage() {
        var titleText: String
        var messageText: String
        var actionText: String

        if (isVisible) {
            val credentials = loginViewModel.credentials
            when (credentials?.code) {
                1 -> {
                    titleText = getString(ExtendedResIds.thirdStageTitleOne)
                    messageText = getString(ExtendedResIds.thirdStageMessageOne, loginViewModel.credentials?.value)
                    actionText = getString(ExtendedResIds.thirdStageActionOne)
                }
                2 -> {
                    titleText = getString(ExtendedResIds.thirdStageTitleTwo)
                    messageText = getString(ExtendedResIds.thirdStageMessageTwo, loginViewModel.credentials?.value)
                    actionText = getString(ExtendedResIds.thirdStageActionTwo)
                }
                else -> {
                    titleText = ErrorMessageProvider.getMessage(requireContext())
                    messageText = ""
                    actionText = ""
                }
            }
            binding.footerSection.titleText.text = titleText
            binding.footerSection.messageText.text = messageText
            binding.footerSection.actionText.text = actionText
        }
    }

    /**
     * Clears the options first, so returning to this stage does not duplicate them. Each account
     * adds a radio button and a detail view to the group. The radio id is the account's index in
     * the list, which `submitSelection` turns back into an account. Codes other than 1 and 2 keep
     * the inflated layouts' default text.
     */
    private fun populateAccountOptions() {
        binding.headerSection.optionsGroup.removeAllViews()
        binding.headerSection.optionsGroup.clearCheck()
        for (account in loginViewModel.accounts) {
            val radioButton =
                LayoutInflater.from(requireContext())
                    .inflate(PrimaryResIds.accountOptionRadio, null) as RadioButton
            val textView = LayoutInflater.from(requireContext())
                .inflate(PrimaryResIds.accountOptionDetail, null)
            val textViewMessage = textView.findViewById<TextView>(ResourceIds2.accountOptionMessage)!!
            radioButton.id = loginViewModel.accounts.indexOf(account)
            when (account.code) {
                1 -> {
                    radioButton.text = getString(ExtendedResIds.accountTitleOne)
                    textViewMessage.text = getString(ExtendedResIds.accountMessageOne, account.value)
                }
                2 -> {
                    radioButton.text = getString(ExtendedResIds.accountTitleTwo)
                    textViewMessage.text = getString(ExtendedResIds.accountMessageTwo, account.value)
                }
            }
            radioButton.setOnClickListener(::onAccountSelected)
            binding.headerSection.optionsGroup.addView(radioButton)
            binding.headerSection.optionsGroup.addView(textView)
            // A lone account is checked automatically, so the user can submit without tapping.
            if (loginViewModel.accounts.size == 1) radioButton.isChecked = true
        }
    }

    /**
     * On THIRD the step does not change, and the same stage is hidden and shown again.
     */
    private fun advanceStage() {
        stages[step.ordinal].setGone()
        when (step) {
            Step.FIRST -> {
                step = Step.SECOND
                prepareSecondStage()
            }
            Step.SECOND -> {
                step = Step.THIRD
                prepareThirdStage()
            }
            else -> { /* Do nothing on the last stage */
            }
        }
        stages[step.ordinal].show()
    }

    /**
     * An email that fails `validateEmailField` sends no request and leaves the stage as it is.
     */
    private fun submitEmail() {
        val field = binding.section.forgotPasswordFirstStageEmailField
        if (field.validateEmailField) {
            val email = field.editText?.text?.toString()?.trim() ?: ""
            val observer = Observer(::onAccountsResponse)
            showLoading()
            loginViewModel.login(getString(ExtendedResIds.loadingMessage), email)
                .observe(viewLifecycleOwner, observer)
        }
    }

    /**
     * Fetches for the account that `submitSelection` already stored in
     * `loginViewModel.credentials`.
     */
    private fun observeCredentials() {
        showLoading()
        val observer = Observer(::onMediaResponse)
        loginViewModel.login
        loginViewModel.fetchCredentials(getString(ExtendedResIds.loadingMessage)).observe(
            viewLifecycleOwner,
            observer
        )
    }

    /**
     * `checkedRadioButtonId` is -1 when nothing is checked, and `getOrNull(-1)` gives null, which
     * shows the selection error. For example, with two accounts and id 1 checked, the second
     * account is used.
     */
    private fun submitSelection() {
        loginViewModel.credentials = loginViewModel.accounts.getOrNull(
            binding.headerSection.optionsGroup.checkedRadioButtonId
        )
        if (loginViewModel.credentials == null) {
            showStepError(getString(ExtendedResIds.noAccountSelectedError))
        } else {
            EventTracker.trackAction(getString(ExtendedResIds.submitTrackingLabel))
            observeCredentials()
        }
    }

    /**
     * On failure, the error code is mapped to a message with a generic fallback and shown on the
     * current stage. That stage is then shown again, because `showLoading` hid it. On success the
     * screen moves to the confirmation stage.
     */
    private fun onMediaResponse(resetOnMediaResponse: CasApi.AuthResult) {
        hideLoading()
        if (resetOnMediaResponse.error != null) {
            showStepError(AuthErrorMessages.getErrorMessage(
                requireContext(), resetOnMediaResponse.code, getString(
                    ExtendedResIds.genericErrorMessage
                )
            ))
            showCurrentStage()
        } else {
            advanceStage()
        }
    }

    /**
     * A null account list means failure, while an empty list still advances. The accounts are
     * stored before advancing because `prepareSecondStage` reads them.
     */
    private fun onAccountsResponse(resetResponse: CasApi.AccountsResult) {
        hideLoading()
        val accounts = resetResponse.accounts
        if (accounts == null) {
            val message = AuthErrorMessages.getErrorMessage(
                requireContext(), resetResponse.errorCode, getString(
                    ExtendedResIds.genericErrorMessage
                )
            )
            showStepError(message)
            showCurrentStage()
        } else {
            loginViewModel.accounts = accounts
            advanceStage()
        }
    }

    /**
     * Ordinals index `stages`, so the order here must match that list.
     */
    private enum class Step { FIRST, SECOND, THIRD }

    companion object {
        private val logger = LoggerFactory.getLogger(ForgotPasswordFragment::class.java)

        /**
         * Builds the arguments that `loginArgument` reads to prefill the email.
         */
        fun argumentsFor(login: String): Bundle = Bundle().apply { putString("fpf_kbs_l", login) }
    }
}
