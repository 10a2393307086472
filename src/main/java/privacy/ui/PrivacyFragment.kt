/*
 * Runs a privacy consent flow without building any view of its own. newInstance packs a session,
 * an app name and an optional image into the arguments, and onCreate reads them back and passes
 * the session to the view model. Three coroutines collect the view model's flows. Completion
 * events remove the fragment, pending data opens a tagged dialog while the fragment is resumed,
 * and a false loading value removes the fragment once it is resumed. The host activity must
 * implement PrivacyHost, which is checked on attach and cleared on detach.
 */
package privacy.ui

import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withResumed
import com.dalrera.android.services.privacy.model.PrivacySession
import androidx.core.os.BundleCompat
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

internal open class PrivacyFragment : Fragment() {

    enum class HandleState {
        TO_HANDLE,
        HANDLED
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(PrivacyFragment::class.java)

        fun newInstance(session: PrivacySession, appName: String, @DrawableRes image: Int?): PrivacyFragment {
            val fragment = PrivacyFragment()

            val arguments = Bundle()
            arguments.putSerializable("privacy_session", session)
            arguments.putString("privacy_app_name", appName)
            // The image key is written only for a non-null image, so a bundle without it means no
            // image was given.
            if (image != null) {
                arguments.putInt("privacy_image_res", image)
            }
            fragment.arguments = arguments

            return fragment
        }
    }

    /**
     * The view model is stored in this fragment's own store but created by the activity's default
     * factory.
     */
    private val viewModel: PrivacyViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    private var host: PrivacyHost? = null

    private var appName: String? = null

    @DrawableRes
    private var imageRes: Int? = null

    private fun removeFragment() {
        // commit() is asynchronous, so the removal runs on the fragment manager's next pass, not
        // inside this call.
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commit()
    }

    private fun removeIfAdded(displayed: Boolean) {
        // parentFragmentManager throws when the fragment is not attached, so a completion event
        // that arrives late must not reach removeFragment.
        if (isAdded) {
            removeFragment()
        }
    }

    private fun handleCommand(event: PrivacyViewModel.PrivacyEvent.OnPrivacyResponseReceivedEvent) {
        // Received responses need no handling in this fragment.
    }

    private fun showDialog(data: PrivacyInitialDialogData) {
        lifecycleScope.launch {
            // The dialog is only shown while the fragment is resumed; if the lifecycle drops below
            // RESUMED and comes back, the block runs again but skips a dialog that is already shown.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The tag check stops a second dialog being stacked when this block runs again or
                // pendingCgu emits again.
                if (parentFragmentManager.findFragmentByTag("privacy_dialog") != null) {
                    return@repeatOnLifecycle
                }
                // Without an app name argument no dialog is shown, and a null result from
                // newInstance also skips show.
                appName?.let {
                    PrivacyDialogFragment.newInstance(
                        session = data.session,
                        parcours = null,
                        optOutResponse = data.privacyDataResponseOptOut,
                        optInResponse = data.privacyDataResponseOptIn,
                        appName = it,
                        imageRes = imageRes
                    )?.show(
                        parentFragmentManager,
                        "privacy_dialog"
                    )
                }

            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throwing here ensures host only ever holds a context that implements PrivacyHost.
        if (context !is PrivacyHost) {
            throw IllegalArgumentException("Activity should implement ${PrivacyHost::class.java.name}")
        }
        host = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // Each child coroutine collects on its own in lifecycleScope, so all three keep
            // running through pauses until the fragment is destroyed.
            launch {
                viewModel.eventFlow.collect {
                    when (it) {
                        is PrivacyViewModel.PrivacyEvent.PrivacyCompletedEvent -> removeIfAdded(it.wasDisplayed)
                        is PrivacyViewModel.PrivacyEvent.OnPrivacyResponseReceivedEvent -> handleCommand(it)
                    }
                }
            }
            launch {
                viewModel.pendingCgu.collect {
                    // Null values are ignored, and each non-null value launches a separate
                    // showDialog coroutine.
                    it?.let { data -> showDialog(data) }
                }
            }
            launch {
                // A false value from loading removes this fragment once it is resumed, so a pending
                // dialog is shown first (removal cancels the dialog's coroutine).
                viewModel.loading.collect {
                    if (!it) {
                        withResumed { removeFragment() }
                    }
                }
            }
        }

        // The arguments are read after the collectors start, and missing arguments still pass a
        // null session to the view model.
        arguments?.let {
            appName = it.getString("privacy_app_name")
            imageRes = it.getInt("privacy_image_res")
            // BundleCompat performs the typed Serializable lookup across Android versions.
            viewModel.setSession(BundleCompat.getSerializable(it, "privacy_session", PrivacySession::class.java))
        } ?: run {
            viewModel.setSession(null)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the detached fragment from holding on to the activity.
        host = null
    }
}
