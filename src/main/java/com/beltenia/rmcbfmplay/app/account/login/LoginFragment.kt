/*
 * A login screen that collects an email and password, checks the email field and then signs in
 * through the activity-scoped view model, using loginFlow in normal mode or login in login-only
 * mode, chosen from the fragment arguments. Two text watchers copy the inputs into the email and
 * password fields and enable the confirm button only while both are non-empty. Results are
 * observed on the view lifecycle and reported to the hosting activity through the LoginView
 * listener set in onAttach. The fromMagicNumber flag routes success and subscribe navigation to
 * screens that receive the magic number. The binding exists only between onCreateView and
 * onDestroyView, so every callback that touches it must run inside that window.
 */
package com.beltenia.rmcbfmplay.app.account.login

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
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.app.account.subscribe.SubscribeFragment
import app.adjust.AdjustManager
import app.auth5.AuthErrorMessages
import app.detail.OrientationAwareFragment
import app.display.setGone
import app.display.setInvisible
import app.display.setUrlClickListener
import app.display.show
import app.display.validateEmailField
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import app.extensions.navigateIfChanged
import app.account4.UiMessage
import app.player2.PianoTracker
import analytics.EventTracker
import com.beltenia.rmcbfmplay.app.profile.settings.magicnumber.MagicNumberFragment
import app.res.ExtendedResIds
import app.res.ResourceIds2
import accounts.AccountService
import app.ui.binding.ScrollFormBinding3
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ui.widget.SimpleTextWatcher

class LoginFragment : OrientationAwareFragment() {

    /**
     * Scoped to the activity, so the same view model instance is shared with other fragments of
     * that activity and outlives this fragment's view.
     */
    private val viewModel: LoginViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { LoginViewModel.factory() }
    )
    /**
     * Set only when the host activity implements LoginView, otherwise null; every call on it is
     * null-safe, so such a host simply gets no callbacks.
     */
    private var listener: LoginView? = null
    private var login: String? = null
    private var loginOnly: Boolean = false
    /**
     * Counts back presses in login-only mode and is reset to 0 in onViewCreated. Press 1: 0 < 1,
     * so the count becomes 1 and the warning shows; press 2 finds 1, not below 1, and calls
     * hideLoading instead.
     */
    private var backPressCount = 0
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (loginOnly) {
                if (backPressCount < 1) {
                    backPressCount++
                    showError(getString(ExtendedResIds.backLimitMessage))
                } else {
                    listener?.hideLoading()
                }
            } else {
                // The press is still consumed here, but with the callback disabled later presses
                // go to the dispatcher's other handlers.
                isEnabled = false
            }
        }
    }
    private var _binding: ScrollFormBinding3? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: ScrollFormBinding3 get() = _binding!!
    private var fromMagicNumber: Boolean = false

    private var magicNumber: String? = null

    private var email: String = ""
    private var password: String = ""

    private val passwordWatcher = object : SimpleTextWatcher() {
        // Any edit hides the error banner, both before and after the text changes.
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            binding.loginErrorField.setGone()
        }

        override fun afterTextChanged(editable: Editable) {
            password = binding.passwordInput.text.toString()
            binding.loginConfirmButton.isEnabled =
                !TextUtils.isEmpty(password) && !TextUtils.isEmpty(email)
            binding.loginErrorField.setGone()
        }
    }

    private val emailWatcher = object : SimpleTextWatcher() {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            binding.loginErrorField.setGone()
        }

        override fun afterTextChanged(editable: Editable) {
            email = binding.emailInput.text.toString().trim()
            if (binding.emailInput.text.toString() != email) {
                binding.emailInput.setText(email)
                binding.emailInput.setSelection(email.length)
            }

            binding.loginConfirmButton.isEnabled =
                !TextUtils.isEmpty(password) && !TextUtils.isEmpty(email)

            // Clears any message left on the email field so a fresh edit starts without it.
            binding.loginEmailField.error = null
            binding.loginErrorField.setGone()
        }
    }

    /**
     * The clicked string is ignored; the link always opens the forgot-password flow.
     */
    private fun onForgotPasswordClicked(it: String): Unit = submitEmailLogin()

    // Forgot password link
    private fun submitEmailLogin() {
        PianoTracker.getInstance().trackPasswordLost()
        EventTracker.trackAction(getString(ExtendedResIds.passwordLostPage))
        // Passes the current email so the host can prefill the next screen.
        listener?.openForgotPassword(email.trim())
    }

    // Subscribe link: navigates to Subscribe screen
    private fun onSubscribeClicked(it: String): Unit = navigateToSubscribe()

    private fun navigateToSubscribe() {
        PianoTracker.getInstance().trackSignupClick()
        EventTracker.trackAction(getString(ExtendedResIds.subscribePage))
        // Only the magic-number flow forwards its magic number, which may be null, to the
        // subscribe screen.
        if (fromMagicNumber) {
            findNavController().navigateIfChanged(
                ResourceIds2.actionLoginToSubscribe,
                SubscribeFragment.createArguments(magicNumber)
            )
        } else {
            findNavController().navigateIfChanged(ResourceIds2.actionLoginToSubscribe)
        }
    }

    // Login button: validates the email field, then logs in with email or code
    private fun onConfirmClicked(it: View): Unit = validateAndLogin()

    // Keyboard done action submits the login form
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes only the Done action; other actions return false and keep their
        // default handling.
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            validateAndLogin()
            true
        } else {
            false
        }
    }

    // Back arrow: in login-only mode the first press only shows a warning
    private fun onBackClicked(it: View) {
        // Applies the same rule as backCallback to the logo tap, but outside login-only mode it
        // pops the navigation back stack itself.
        if (loginOnly) {
            if (backPressCount < 1) {
                backPressCount++
                showError(getString(ExtendedResIds.backLimitMessage))
            } else {
                listener?.hideLoading()
            }
        } else {
            findNavController().popBackStack()
        }
    }

    private fun setLoading(loading: Boolean) {
        // The keyboard is hidden on both entering and leaving the loading state.
        hideKeyboard()
        if (loading) {
            binding.loginEmailField.error = null
            binding.loginErrorField.setGone()
            binding.loginFragmentProgress.show()
            binding.loginFragmentCover.show()
            binding.loginConfirmButton.setInvisible()
        } else {
            binding.loginFragmentProgress.setGone()
            binding.loginFragmentCover.setGone()
            binding.loginConfirmButton.show()
        }
    }

    private fun attemptLogin() {
        // Skipped when the fragment is not attached, since getString and viewLifecycleOwner both
        // need an attached host.
        if (!isAdded) {
            return
        }

        setLoading(true)

        // In login-only mode the email field is disabled and prefilled from the arguments, so only
        // the password comes from the user.
        if (loginOnly) {
            loginWithCode(email, password)
        } else {
            loginWithEmail(email, password)
        }
    }

    private fun loginWithEmail(email: String, password: String) {
        // The observer is bound to viewLifecycleOwner, so results arriving after the view is
        // destroyed are not delivered.
        viewModel.loginFlow(getString(ExtendedResIds.loginAction), email, password)
            .observe(viewLifecycleOwner) { r ->
                fun handleSuccess(r: DataResult.Success<*>) {
                    AdjustManager.getInstance().trackFirstEvent()
                    PianoTracker.getInstance().trackLoginSuccess()
                    // Both branches report the same success to the host; the magic-number branch
                    // also moves on to the magic number screen with its value.
                    if (fromMagicNumber) {
                        listener?.onLoginAccountLoginSuccess(false, true)
                        findNavController().navigateIfChanged(
                            ResourceIds2.actionLoginToMagicNumber,
                            MagicNumberFragment.createArguments(magicNumber)
                        )
                    } else {
                        listener?.onLoginAccountLoginSuccess(false, true)
                    }
                }

                fun handleError(r: DataResult.Failure) {
                    PianoTracker.getInstance().trackLoginFailed()
                    // Expects the failure to hold a DataError.AppError whose appError is a
                    // UiMessage; any other shape throws at these casts.
                    val error = (r.error as DataError.AppError<*>).appError as UiMessage
                    showError(error.resolve(requireContext()))
                    // Only failure restores the form; on success the loading cover stays shown.
                    setLoading(false)
                }

                when (r) {
                    is DataResult.Success -> handleSuccess(r)
                    is DataResult.Failure -> handleError(r)
                }
            }
    }

    private fun loginWithCode(email: String, password: String) {
        // Null results are ignored, which leaves the loading state in place.
        viewModel.login(getString(ExtendedResIds.loginAction), email, password)
            .observe(viewLifecycleOwner) { lr ->

                fun handleSuccess(lr: AccountService.LoginResult) {
                    PianoTracker.getInstance().trackLoginSuccess()
                    AdjustManager.getInstance().trackFirstEvent()
                    // Success hands loading over to the host while this fragment keeps its own
                    // cover shown.
                    listener?.showLoading()
                }

                fun handleError(lr: AccountService.LoginResult) {
                    PianoTracker.getInstance().trackLoginFailed()
                    val error = getString(AuthErrorMessages.getErrorResId(lr.errorCode, true))
                    showError(error)
                    setLoading(false)
                }

                if (lr != null) {
                    // The login succeeded only when all three parts of the result are present
                    if (lr.session != null && lr.user != null && lr.token != null) {
                        handleSuccess(lr)
                    } else {
                        handleError(lr)
                    }
                }
            }
    }

    private fun showError(s: String) {
        binding.loginErrorField.text = s
        binding.loginErrorField.show()
    }

    private fun readArguments(args: Bundle?) {
        // Reset first so a repeat call without a login key does not keep an old value; the other
        // fields change only when a bundle is given.
        login = null

        args?.let {
            it.getString(KEY_LOGIN)?.let { s ->
                login = s
            }
            loginOnly = it.getBoolean(KEY_LOGIN_ONLY, false)
            fromMagicNumber = it.getBoolean(KEY_FROM_MAGIC_NUMBER, false)
            magicNumber = it.getString(KEY_MAGIC_NUMBER)
        }

        // Afterwards login is never null, so onViewCreated always writes it, possibly empty, into
        // the email input.
        if (login.isNullOrEmpty()) {
            login = ""
        }
    }

    private fun hideKeyboard() {
        // Does nothing when there is no activity or no focused view.
        activity?.let { a ->
            val focused: View? = a.currentFocus
            if (focused != null) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(focused.windowToken, 0)
            }
        }
    }

    private fun validateAndLogin() {
        if (!isAdded) {
            return
        }

        // Only a passing field starts the login; a failing one just records a failed-login event.
        val valid = binding.loginEmailField.validateEmailField
        if (valid) {
            EventTracker.trackAction(getString(ExtendedResIds.validateLoginPage))
            attemptLogin()
        } else {
            PianoTracker.getInstance().trackLoginFailed()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? LoginView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ScrollFormBinding3.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Watchers and the click listener are removed before the binding is dropped so none of them
     * can reach a null binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.emailInput.removeTextChangedListener(emailWatcher)
        binding.passwordInput.removeTextChangedListener(passwordWatcher)
        binding.loginConfirmButton.setOnClickListener(null)
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * These three values describe the login layout to OrientationAwareFragment.
     */
    override fun getConstraintLayout(): ConstraintLayout {
        return binding.loginConstraintLayout
    }

    override fun getEndViewId(): Int {
        return ResourceIds2.loginEndView
    }

    override fun getStartViewId(): Int {
        return ResourceIds2.loginStartView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.initMarginTopWithStatusBarAndToolbarHeight()

        binding.loginForgotPassword.setUrlClickListener(::onForgotPasswordClicked)

        binding.loginSubscribe.setUrlClickListener(::onSubscribeClicked)

        binding.loginConfirmButton.setOnClickListener { onConfirmClicked(it) }
        binding.emailInput.addTextChangedListener(emailWatcher)
        binding.passwordInput.addTextChangedListener(passwordWatcher)
        binding.passwordInput.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }

        binding.logoImage.setOnClickListener { onBackClicked(it) }

        // Reset on each view creation, so a recreated view again shows the warning on the first
        // back press.
        backPressCount = 0

        // Read after the watchers are attached, so setting the email text below runs emailWatcher
        // and updates email and the button state.
        readArguments(arguments)

        this@LoginFragment.login?.let {
            binding.emailInput.setText(it)
        }

        if (loginOnly) {
            EventTracker.trackEvent(getString(ExtendedResIds.magicNumberLoginPage))
            binding.hintText.text = getString(ExtendedResIds.magicNumberHint)
            binding.loginForgotPassword.setGone()
            binding.loginSubscribe.setGone()
            binding.emailInput.isEnabled = false
            // The email is locked to the value from the arguments, so input starts at the
            // password.
            binding.passwordInput.requestFocus()

            // Tied to the view lifecycle, so the callback is removed when the view is destroyed
            // and added again on the next onViewCreated.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        } else {

            EventTracker.trackEvent(getString(ExtendedResIds.loginScreenPage))
            PianoTracker.getInstance().trackLogin()
            binding.hintText.text = getString(ExtendedResIds.loginHint)
            binding.loginForgotPassword.show()
            binding.loginSubscribe.show()
            binding.emailInput.isEnabled = true
        }

        // Sets the starting state with the progress and cover hidden and the confirm button shown.
        setLoading(false)
    }

    companion object {

        private val LOG: Logger = LoggerFactory.getLogger(LoginFragment::class.java)

        /**
         * These keys are shared by the builders below and readArguments; both sides must change
         * together.
         */
        private const val KEY_LOGIN = "lf_kbs_l"
        private const val KEY_LOGIN_ONLY = "lf_kbb_lc"
        private const val KEY_FROM_MAGIC_NUMBER = "lf_kbb_mn"
        private const val KEY_MAGIC_NUMBER = "lf_kbs_mn"

        /**
         * Enables login-only mode; fromMagicNumber is absent and reads back as false.
         */
        fun newLoginArgs(login: String): Bundle {
            return Bundle().apply {
                putString(KEY_LOGIN, login)
                putBoolean(KEY_LOGIN_ONLY, true)

            }
        }

        /**
         * Leaves login-only off, so the normal email flow runs; the magic number is stored only
         * when not null.
         */
        fun newMagicNumberLoginArgs(
            login: String,
            fromMagicNumber: Boolean,
            magicNumber: String?
        ): Bundle {
            return Bundle().apply {
                putString(KEY_LOGIN, login)
                putBoolean(KEY_FROM_MAGIC_NUMBER, fromMagicNumber)
                magicNumber?.let { putString(KEY_MAGIC_NUMBER, it) }
            }
        }

        /**
         * Carries no login key, so readArguments turns login into an empty string; the result is
         * never null despite its nullable type.
         */
        fun newMagicNumberArgs(magicNumber: String?): Bundle? {
            return Bundle().apply {
                putBoolean(KEY_FROM_MAGIC_NUMBER, true)
                magicNumber?.let {
                    putString(KEY_MAGIC_NUMBER, it)
                }
            }
        }
    }
}
