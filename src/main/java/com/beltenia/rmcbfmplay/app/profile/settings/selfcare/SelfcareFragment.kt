/*
 * A settings fragment that shows a newsletter switch backed by a privacy session, two navigation
 * links and an account-deletion action. On view creation it wires the click listeners and calls
 * refreshState, which shows a loading row and observes the privacy settings. The first non-null
 * session detaches that observer and starts observing the session's purpose, which either binds
 * the switch or shows an error row. Switch changes go to SelfCareViewModel, and failures revert
 * the switch and post a message through the activity-scoped view model. The
 * newsletterSwitchEnabled flag, set by each row state, decides what a tap on the label does.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.selfcare

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import app.ui.binding.SettingsRowBinding
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.privacy.model.PrivacyPurpose
import com.dalrera.android.services.privacy.model.PrivacySession
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import app.detail.OrientationAwareFragment
import app.dialog.OkDialog
import app.display.hide
import app.display.show
import app.extensions.initPaddingTopWithStatusBarAndToolbarHeight
import app.extensions.navigateIfChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.NetworkHelper as ConnectivityHelper
import analytics.EventTracker as MediaHelper
import org.slf4j.LoggerFactory
import app.player2.PianoTracker
import app.res.BoolResIds
import res.R
import app.res.ResourceIds
import app.res.ResourceIds2
import message.MessageBuilder as TrackingEvent
import notice.NotificationViewModel as TrackingViewModel

class SelfcareFragment : OrientationAwareFragment() {
    companion object {
        private val LOG = LoggerFactory.getLogger(SelfcareFragment::class.java)
    }

    /**
     * Backing field for binding; it is non-null only between onCreateView and onDestroyView.
     */
    private var _binding: SettingsRowBinding? = null

    /**
     * Keeps the LiveData from the latest observePrivacySession call so privacySessionObserver can
     * remove itself from it once a session arrives.
     */
    private var privacySessionData: LiveData<PrivacySession?>? = null
    /**
     * Set to true only by showNewsletterError and reset by the loading and bind paths, so
     * onNewsletterClicked opens the confirm dialog only while the error row is shown.
     */
    private var newsletterSwitchEnabled = false

    /**
     * Owned by this fragment, so each fragment instance gets its own SelfCareViewModel built by
     * the factory from getFactory.
     */
    private val selfcareViewModel: SelfCareViewModel by viewModels(ownerProducer = {
        this
    }, factoryProducer = {
        createViewModelFactory()
    })

    /**
     * Owned by the activity, so posted messages reach the instance the activity holds rather than
     * one tied to this fragment.
     */
    private val trackingViewModel by viewModels<TrackingViewModel>(ownerProducer = {
        activityStoreOwner
    })

    /**
     * Throws if read outside the view's lifetime, so it must only be used from view callbacks or
     * observers bound to viewLifecycleOwner.
     */
    private val binding: SettingsRowBinding get() = _binding!!

    /**
     * Wraps the text with the error icon pair and posts it to the activity-scoped view model;
     * showSuccessMessage does the same with the success icons.
     */
    private fun showErrorMessage(message: String) {
        val event = TrackingEvent()
            .setText(message)
            .setIcon(BoolResIds.messageError, ResourceIds.messageError)
        trackingViewModel.postMessage(event)
    }

    /**
     * A null questionLabel keeps the current label text; the failure path uses this to revert only
     * the switch.
     */
    private fun bindNewsletterState(session: PrivacySession, questionLabel: String?, isEnabled: Boolean) {
        newsletterSwitchEnabled = false

        questionLabel?.let { binding.selfcareSubscribeNewsletterLabel.setText(it) }
        // The listener is detached before isChecked is set, so setting the state in code does not
        // call updateNewsletterSubscription and send another update.
        binding.selfcareSubscribeNewsletterSwitch.setOnCheckedChangeListener(null)
        binding.selfcareSubscribeNewsletterSwitch.isChecked = isEnabled
        // Skips the toggle animation so that a reverted or freshly loaded state shows at once.
        binding.selfcareSubscribeNewsletterSwitch.jumpDrawablesToCurrentState()
        // The lambda captures this session, so later toggles update the session that was bound
        // most recently.
        binding.selfcareSubscribeNewsletterSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onNewsletterSwitchChanged(session, buttonView, isChecked)
        }

        hide(binding.selfcareSubscribeNewsletterLoading)
        hide(binding.selfcareSubscribeNewsletterError)
        show(binding.selfcareSubscribeNewsletterSwitch)
    }

    private fun onNewsletterSwitchChanged(session: PrivacySession, buttonView: CompoundButton?, isChecked: Boolean) {
        updateNewsletterSubscription(session, isChecked)
    }

    /**
     * Setting the flag to true makes a tap on the label open the confirm dialog instead of
     * flipping the hidden switch.
     */
    private fun showNewsletterError() {
        newsletterSwitchEnabled = true
        hide(binding.selfcareSubscribeNewsletterLoading)
        hide(binding.selfcareSubscribeNewsletterSwitch)
        show(binding.selfcareSubscribeNewsletterError)
    }

    /**
     * Only the cancel-click callback does more than the defaults: it calls refreshAfterDialog to
     * rerun the loading flow, while OK and dismissal just close the dialog.
     */
    private fun showConfirmDialog() {
        val dialog = OkDialog.createWithImage(
            requireContext(),
            getString(R.string.magazine_adhoc_purpose_popin_category),
            getString(R.string.magazine_adhoc_purpose_error_popin_message),
            getString(R.string.magazine_adhoc_purpose_error_popin_huge_title),
            getString(R.string.magazine_cancel)
        )

        dialog.setListener(object : OkDialog.OkDialogListener {
            override fun onOkClick() {
                super.onOkClick()
            }

            override fun onCancel(dialog: DialogInterface?) {
                super.onCancel(dialog)
            }

            override fun onCancelClick() {
                refreshAfterDialog()
            }
        })

        dialog.show()
    }

    /**
     * Clears the flag and shows the label with a spinner while the session and purpose are
     * fetched.
     */
    private fun showNewsletterLoading() {
        newsletterSwitchEnabled = false
        show(binding.selfcareSubscribeNewsletterLabel)
        show(binding.selfcareSubscribeNewsletterLoading)
        hide(binding.selfcareSubscribeNewsletterSwitch)
        hide(binding.selfcareSubscribeNewsletterError)
    }

    private fun showSuccessMessage(message: String) {
        val event = TrackingEvent()
            .setText(message)
            .setIcon(BoolResIds.messageSuccess, ResourceIds.messageSuccess)
        trackingViewModel.postMessage(event)
    }

    /**
     * Each call adds a new observer on the returned LiveData, and only failure is handled. For
     * example, if switching on fails, the switch is rebound to false with the label unchanged, and
     * the message depends on whether the device is connected. Success leaves the switch as the
     * user set it.
     */
    private fun updateNewsletterSubscription(session: PrivacySession, isSubscribed: Boolean) {
        selfcareViewModel.updatePrivacySession(session, isSubscribed)
            .observe(viewLifecycleOwner) { result ->
                if (result is DataResult.Failure) {
                    bindNewsletterState(session, null, !isSubscribed)
                    val errorMessage = if (ConnectivityHelper.isConnected(requireContext())) {
                        getString(R.string.magazine_adhoc_purpose_error_popin_subtitle)
                    } else {
                        getString(R.string.ru_network_error)
                    }
                    showErrorMessage(errorMessage)
                }
            }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return SelfCareViewModel.getFactory()
    }

    /**
     * Reached only from the OK button of the delete-account dialog.
     */
    private fun onAccountDeletionConfirmed() {
        requestAccountDeletion()
    }

    private fun refreshAfterDialog() {
        refreshState()
    }

    /**
     * Sends the tracking event before the request, then reacts once per result emitted by
     * deleteAccount.
     */
    private fun requestAccountDeletion() {
        MediaHelper.trackEvent(getString(R.string.ru_background_account_delete))
        selfcareViewModel.deleteAccount().observe(viewLifecycleOwner) { result ->
            when (result) {
                is DataResult.Success -> {
                    val application = requireActivity().application as RmcBfmPlayApplication
                    // runInitialization runs on an IO scope that is not tied to this fragment, so
                    // it finishes even if the view goes away. The navigation step checks isAdded
                    // on the main thread before calling findNavController.
                    CoroutineScope(Dispatchers.IO).launch {
                        application.runInitialization()

                        withContext(Dispatchers.Main) {
                            if (isAdded) {
                                // A false second argument pops down to accountDeletedDestination
                                // and keeps that destination on the stack.
                                findNavController().popBackStack(
                                    ResourceIds2.accountDeletedDestination,
                                    false
                                )
                            }
                        }
                    }

                    // Posted right away, before the initialization coroutine finishes.
                    showSuccessMessage(getString(R.string.ru_confirmation_account_deleted))
                }

                is DataResult.Failure -> showErrorMessage(ConnectivityHelper.getStringForNetwork(requireContext()))
            }
        }
    }

    /**
     * A null purpose shows the error row; otherwise the purpose's shortQuestion and currentValue
     * bind the switch.
     */
    private fun observePrivacyPurpose(session: PrivacySession) {
        selfcareViewModel.observePrivacySession(session).observe(viewLifecycleOwner) { result: PrivacyPurpose? ->
            if (result != null) {
                bindNewsletterState(session, result.shortQuestion, result.currentValue)
            } else {
                showNewsletterError()
            }
        }
    }

    /**
     * A fresh LiveData is requested on each refresh and stored so the observer can detach from
     * this exact instance.
     */
    private fun observePrivacySession() {
        privacySessionData = selfcareViewModel.observePrivacySettings()
        privacySessionData?.observe(viewLifecycleOwner, privacySessionObserver)
    }

    /**
     * Shows the loading state first so the row stays consistent until the session or purpose
     * arrives.
     */
    private fun refreshState() {
        showNewsletterLoading()
        observePrivacySession()
    }

    private val activityStoreOwner: ViewModelStoreOwner
        get() = requireActivity()

    private fun onFirstLinkClicked(view: View) {
        findNavController().navigateIfChanged(
            ResourceIds2.firstLinkDestination
        )
    }

    private fun onSecondLinkClicked(view: View) {
        findNavController().navigateIfChanged(
            ResourceIds2.secondLinkDestination
        )
    }

    private fun onNewsletterClicked(v: View) {
        if (newsletterSwitchEnabled) {
            showConfirmDialog()
        } else {
            // Flipping isChecked fires the listener set in bindNewsletterState, which sends the
            // update, so a label tap acts like a switch tap.
            binding.selfcareSubscribeNewsletterSwitch.isChecked = !binding.selfcareSubscribeNewsletterSwitch.isChecked
        }
    }

    private fun onNewsletterErrorClicked(v: View) {
        showConfirmDialog()
    }

    private fun onDeleteAccountClicked(v: View) {
        showDeleteAccountDialog()
    }

    /**
     * On the first non-null session it removes every observer this view owner has on
     * privacySessionData, so later emissions do not start another purpose observation. A null
     * value shows the error row and keeps observing.
     */
    private val privacySessionObserver: Observer<PrivacySession?> = Observer { privacySession ->
        if (privacySession != null) {
            privacySessionData?.removeObservers(viewLifecycleOwner)
            observePrivacyPurpose(privacySession)
        } else {
            showNewsletterError()
        }
    }

    /**
     * Only OK continues to deletion; cancel and dismissal keep their default behaviour.
     */
    private fun showDeleteAccountDialog() {
        val dialog = OkDialog.createWithImage(
            requireContext(),
            getString(R.string.ru_background_genericFailed),
            getString(R.string.ru_background_popin_deleteAccount_content_description),
            getString(R.string.ru_background_popin_deleteAccount_title)
        )
        dialog.setListener(object : OkDialog.OkDialogListener {
            override fun onOkClick() {
                onAccountDeletionConfirmed()
            }

            override fun onCancel(dialog: DialogInterface?) {
                super.onCancel(dialog)
            }

            override fun onCancelClick() {
                super.onCancelClick()
            }
        })
        dialog.show()
    }

    /**
     * These ids and the layout below are supplied to OrientationAwareFragment.
     */
    override fun getStartViewId(): Int
        = ResourceIds2.startView

    override fun getEndViewId(): Int
        = ResourceIds2.endView

    override fun getConstraintLayout(): ConstraintLayout
        = binding.selfcareConstraintLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = SettingsRowBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The nullable cast makes restoring the toolbar a no-op when the fragment is detached; the
     * binding is cleared after that call so the view can be released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as MainActivity?)?.setToolbarVisible(true)
        _binding = null
    }

    /**
     * refreshState runs last, after the padding and click listeners are set, so the view is fully
     * wired before any data arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MediaHelper.trackScreen(getString(R.string.ru_my_account))

        PianoTracker.getInstance().trackMyAccount()

        binding.selfcareConstraintLayout.initPaddingTopWithStatusBarAndToolbarHeight()

        binding.titleText.setOnClickListener { onFirstLinkClicked(it) }
        binding.valueText.setOnClickListener { onSecondLinkClicked(it) }
        binding.selfcareSubscribeNewsletterLabel.setOnClickListener { onNewsletterClicked(it) }
        binding.selfcareSubscribeNewsletterError.setOnClickListener { onNewsletterErrorClicked(it) }
        binding.subtitleText.setOnClickListener { onDeleteAccountClicked(it) }

        refreshState()
    }
}
