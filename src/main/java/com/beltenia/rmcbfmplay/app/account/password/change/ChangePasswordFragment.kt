/*
 * Fragment screen for changing the account password, with the current password in confirmInput,
 * the new one in passwordInput and the confirmation in emailInput. Text watchers clear field
 * errors and call checkAllRules, which repaints each rule row's icon and enables the submit
 * button. Rule rows are rebuilt whenever the view model emits a new rule set through
 * observeSubscriptions. On submit the three validators run in order, then changePassword is called
 * and handleChangeResult turns its result into field errors or a message. Every binding access is
 * only valid between onCreateView and onDestroyView.
 */
package com.beltenia.rmcbfmplay.app.account.password.change

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import auth3.ChangePasswordError
import auth3.PasswordError
import app.detail.OrientationAwareFragment
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.MainActivity
import app.ui.binding.LoginFormBinding
import app.extensions.initPaddingTopWithStatusBarAndToolbarHeight
import app.extensions.hideKeyboard
import app.media.AnalyticsLogger
import app.media.NetworkHelper
import java.util.HashMap
import logging.LoggerFactory
import message.MessageBuilder as MessageState
import notice.NotificationViewModel as MessageViewModel
import app.utils.NavigationHelper
import app.account4.PasswordRule
import app.res.BoolResIds
import app.res.PrimaryResIds as LayoutIds
import app.res.ResourceIds
import app.res.ResourceIds2
import app.res.ExtendedResIds as StringIds
import ui.widget.SimpleTextWatcher

class ChangePasswordFragment : OrientationAwareFragment() {

    companion object {
        private val LOGGER = LoggerFactory.getLogger(ChangePasswordFragment::class.java)
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws if it is called outside
     * that window.
     */
    private var binding: LoginFormBinding? = null

    private val viewModel: PasswordChangeViewModel by viewModels { PasswordChangeViewModel.factory }

    /**
     * Scoped to the activity rather than this fragment, so the success message posted just before
     * navigateUp outlives this screen.
     */
    private val messageViewModel: MessageViewModel by viewModels({ requireActivity() })

    /**
     * Whole-password rule from the latest rule emission; while it is null, validateNewPassword
     * falls back to checkAllRules and a generic error text.
     */
    private var policy: PasswordRule? = null
    /**
     * Confirmation row that showRules adds last; it is kept apart from ruleViews so the rule loop
     * in checkAllRules never tests it against a pattern.
     */
    private var mismatchRow: View? = null
    /**
     * Maps each rule to the row that shows it, so checkAllRules can repaint that row's icon; rules
     * that are equal as keys share one entry, and the later row replaces the earlier one.
     */
    private val ruleViews = HashMap<PasswordRule, View>()

    /**
     * Watches the current-password field; it clears the error both before and after an edit, then
     * re-evaluates the submit button.
     */
    private val currentPasswordWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable) {
            getBinding().confirmLayout.error = null
            refreshSubmitState()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            getBinding().confirmLayout.error = null
        }
    }
    private val newPasswordWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable) {
            getBinding().passwordLayout.error = null
            refreshSubmitState()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            getBinding().passwordLayout.error = null
        }
    }
    /**
     * Watches the confirmation field, which the binding exposes as emailInput and emailLayout.
     */
    private val confirmPasswordWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable) {
            getBinding().emailLayout.error = null
            refreshSubmitState()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            getBinding().emailLayout.error = null
        }
    }

    private fun getBinding(): LoginFormBinding {
        return binding!!
    }

    /**
     * The layout and the two view ids below are handed to the base class.
     */
    override fun getConstraintLayout(): ConstraintLayout {
        return getBinding().changePasswordConstraintLayout
    }

    override fun getStartViewId(): Int {
        return ResourceIds2.passwordContainer
    }

    override fun getEndViewId(): Int {
        return ResourceIds2.passwordPrimaryView
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginFormBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireContext().let { context: Context ->
            context.hideKeyboard()
        }
        // Navigation is shown again on leaving; the activity is cast to MainActivity, which may be
        // null.
        NavigationHelper.setNavigationVisible(activity as MainActivity?, true)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsLogger.logView(getString(StringIds.changePasswordScreen))

        // The account observer is only registered on API 26 and above; the safe call makes it a
        // no-op when the binding has no hiddenField.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewModel.observeAccount().observe(viewLifecycleOwner) { message: String? ->
                getBinding().hiddenField?.setValue(message)
            }
        }

        view.initPaddingTopWithStatusBarAndToolbarHeight()

        // observe password rules
        viewModel.observeSubscriptions().observe(viewLifecycleOwner) { rules ->
            policy = rules.validationRule
            showRules(rules.rules)
        }

        // loginButton acts as back and registerButton as submit in this layout.
        getBinding().loginButton.setOnClickListener { backView ->
            onBackClicked(backView)
        }
        getBinding().registerButton.setOnClickListener { submitView ->
            onSubmitClicked(submitView)
        }

        // Each field gets its own watcher, so only that field's error is cleared while it is
        // edited.
        getBinding().confirmInput.addTextChangedListener(currentPasswordWatcher)
        getBinding().passwordInput.addTextChangedListener(newPasswordWatcher)
        getBinding().emailInput.addTextChangedListener(confirmPasswordWatcher)
    }

    private fun refreshSubmitState() {
        getBinding().registerButton.isEnabled = checkAllRules()
    }

    private fun onBackClicked(view: View) {
        findNavController().navigateUp()
    }

    private fun onSubmitClicked(view: View) {
        attemptSubmit()
    }

    /**
     * Only reached once all three validators have passed, just before the request is sent.
     */
    private fun clearErrors() {
        getBinding().confirmLayout.error = ""
        getBinding().passwordLayout.error = ""
        getBinding().emailLayout.error = ""
    }

    private fun attemptSubmit() {
        // && short-circuits, so the first failing field (current, then new, then confirmation) is
        // the only one that gets an error and focus.
        if (validateCurrentPassword() && validateNewPassword() && validateConfirmation()) {
            // Clear previous errors
            clearErrors()
            // Send the password change
            submitPassword()
        }
    }

    private fun submitPassword() {
        AnalyticsLogger.logEvent(getString(StringIds.changePasswordEvent))

        // Only the current and new passwords are sent; the confirmation is checked locally. Each
        // submit registers a fresh observer tied to the view lifecycle.
        viewModel.changePassword(
            getBinding().confirmInput.text.toString(),
            getBinding().passwordInput.text.toString()
        ).observe(viewLifecycleOwner) { dataResult ->
            this.handleChangeResult(
                dataResult as DataResult<*>
            )
        }
    }

    private fun handleChangeResult(result: DataResult<*>) {
        // Success posts a confirmation message, then leaves the screen.
        when (result) {
            is DataResult.Success<*> -> {
                val snackState = MessageState()
                    .text(getString(StringIds.passwordChanged))
                    .style(BoolResIds.messageFlag, ResourceIds.successIcon)
                messageViewModel.postMessage(
                    snackState
                )
                findNavController().navigateUp()
            }

            is DataResult.Failure -> {
                val error = result.error
                // Only a WsError, whose payload is read as ChangePasswordError, is mapped to field
                // errors; any other failure gets the generic message.
                if (error is DataError.WsError<*>) {
                    val wsError = error.wsError as ChangePasswordError

                    // Errors about the previous password go to the current field; all new-password
                    // errors go to passwordLayout; unlisted types fall back to the generic
                    // message.
                    when (wsError.ascErrorType) {
                        PasswordError.PREVIOUS_PASSWORD_INCORRECT -> {
                            getBinding().confirmLayout.error =
                                getString(StringIds.previousPasswordIncorrect)
                            getBinding().confirmInput.requestFocus()
                        }
                        PasswordError.NEW_PASSWORD_MANDATORY -> {
                            getBinding().passwordLayout.error =
                                getString(StringIds.newPasswordMandatory)
                            getBinding().passwordInput.requestFocus()
                        }
                        PasswordError.NEW_PASSWORD_LENGTH -> {
                            getBinding().passwordLayout.error =
                                getString(StringIds.newPasswordLength)
                            getBinding().passwordInput.requestFocus()
                        }
                        PasswordError.NEW_PASSWORD_DIGITAL_CHARACTERS_COUNT -> {
                            getBinding().passwordLayout.error =
                                getString(StringIds.newPasswordDigitsCount)
                            getBinding().passwordInput.requestFocus()
                        }
                        PasswordError.NEW_PASSWORD_UPPERCASE_LOWERCASE_CHARACTERS_COUNT -> {
                            getBinding().passwordLayout.error =
                                getString(StringIds.newPasswordCaseCount)
                            getBinding().passwordInput.requestFocus()
                        }
                        PasswordError.NEW_PASSWORD_MUST_BE_DIFFERENT -> {
                            getBinding().passwordLayout.error =
                                getString(StringIds.newPasswordMustBeDifferent)
                            getBinding().passwordInput.requestFocus()
                        }
                        else -> {
                            showChangePasswordError() // Unexpected error
                        }
                    }
                } else {
                    showChangePasswordError() // Unknown error
                }
            }
        }
    }

    private fun showChangePasswordError() {
        // The message text comes from NetworkHelper for the current context and is styled with the
        // error icon.
        val snackState = MessageState()
            .text(NetworkHelper.getStringForNetwork(requireContext()))
            .style(BoolResIds.messageFlag, ResourceIds.errorIcon)
        messageViewModel.postMessage(
            snackState
        )
    }

    /**
     * An empty field is reported as required. Otherwise the policy pattern decides, or without a
     * policy checkAllRules does. For example, with no policy, a new password "Abc12345" and an
     * empty confirmation, checkAllRules returns false, so invalidPassword is shown on the
     * new-password field.
     */
    private fun validateNewPassword(): Boolean {
        val password = getBinding().passwordInput.text
        if (password.isNullOrEmpty()) {
            getBinding().passwordLayout.error = getString(StringIds.fieldRequired)
            getBinding().passwordInput.requestFocus()
            return false
        } else {
            val policyValidator = policy?.regexp
            val isValid = policyValidator?.matches(password) ?: checkAllRules()
            if (!isValid) {
                // The policy's own description is preferred, so the message matches the rule that
                // failed.
                getBinding().passwordLayout.error = policy?.description ?: getString(StringIds.invalidPassword)
                getBinding().passwordInput.requestFocus()
                return false
            } else {
                getBinding().passwordLayout.error = null
                return true
            }
        }
    }

    private fun validateCurrentPassword(): Boolean {
        val password = getBinding().confirmInput.text
        if (password.isNullOrEmpty()) {
            getBinding().confirmLayout.error = getString(StringIds.fieldRequired)
            getBinding().confirmInput.requestFocus()
            return false
        } else {
            return true
        }
    }

    private fun validateConfirmation(): Boolean {
        // Both fields are compared as strings; an empty confirmation is reported as required
        // before any mismatch check.
        val password = getBinding().passwordInput.text.toString()
        val confirm = getBinding().emailInput.text.toString()
        if (confirm.isEmpty()) {
            getBinding().emailLayout.error = getString(StringIds.fieldRequired)
            getBinding().emailInput.requestFocus()
            return false
        } else if (password != confirm) {
            getBinding().emailLayout.error = getString(StringIds.passwordsDoNotMatch)
            getBinding().emailInput.requestFocus()
            return false
        } else {
            return true
        }
    }

    private fun createRuleView(text: String): View {
        // The root is passed as parent only for layout params; attachToRoot is false because
        // showRules adds the row to buttonRow itself.
        val itemView = LayoutInflater.from(requireContext())
            .inflate(
                LayoutIds.passwordRuleItem,
                getBinding().root,
                false
            )
        itemView.findViewById<TextView>(ResourceIds2.ruleText)!!.text = text
        return itemView
    }

    private fun showRules(rules: List<PasswordRule>) {
        // Clearing both the map and the container keeps repeated emissions from stacking duplicate
        // rows.
        ruleViews.clear()
        getBinding().buttonRow.removeAllViews()
        rules.forEach { rule ->
            val itemView = createRuleView(rule.description)
            ruleViews[rule] = itemView
            getBinding().buttonRow.addView(itemView)
        }
        // Add confirmation item
        val itemView = createRuleView(getString(StringIds.passwordsDoNotMatch))
        getBinding().buttonRow.addView(itemView)
        mismatchRow = itemView
    }

    /**
     * Returns whether submit may be enabled and, as a side effect, repaints every rule icon and
     * the confirmation row's icon.
     */
    private fun checkAllRules(): Boolean {
        var isValid = true
        val currentPass = getBinding().confirmInput.text
        if (TextUtils.isEmpty(currentPass)) {
            isValid = false
        }

        val password = getBinding().passwordInput.text?.toString() ?: ""
        // When the new password is empty, the rule icons keep their last state. The result is then
        // always false, because mismatchResolved also requires a non-empty confirmation.
        if (!TextUtils.isEmpty(password)) {
            for ((rule, itemView) in ruleViews) {
                val currentRuleValid = rule.regexp.matches(password)
                itemView.findViewById<ImageView?>(ResourceIds2.ruleIcon)
                    ?.setImageResource(
                        if (currentRuleValid) ResourceIds.ruleValidIcon else ResourceIds.ruleInvalidIcon
                    )
                // The loop does not stop at the first failing rule, so every icon is repainted on
                // each keystroke.
                isValid = isValid && currentRuleValid
            }
        }

        val confirm = getBinding().emailInput.text?.toString() ?: ""
        // For example, new "Abc1" and confirmation "Abc1" resolve the mismatch; an empty
        // confirmation or "abc1" does not.
        val mismatchResolved = !TextUtils.isEmpty(confirm) && password == confirm
        mismatchRow?.let { row: View ->
            row.findViewById<ImageView?>(ResourceIds2.ruleIcon)
                ?.setImageResource(
                    if (mismatchResolved) ResourceIds.ruleValidIcon else ResourceIds.ruleInvalidIcon
                )
        }

        // Both the current-password check and the rules feed isValid, so submit needs a non-empty
        // current password, every rule matched and an equal, non-empty confirmation.
        return isValid && mismatchResolved
    }
}
