/*
 * Reuses the poll dialog's flow with a redirect layout. After super.onViewCreated sets up the
 * window, card buttons and timer, it replaces the message, relabels the primary button and swaps
 * both click handlers, so the parent's follow-up dialog is never opened from here. The primary
 * action opens a store URI built with the app's package name. The close control and every cancel
 * path post a redirect-cancel event instead, and both outcomes lock and finish the NPS_POLL job.
 */
package app.poll

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalrera.android.services.common.api.data.PollCallback
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import databinding.FragmentRedirectBinding
import services.core.setup.PollEventBus
import logging.LoggerFactory
import pollcore.PollActions
import pollcore.StringIds

open class NpsRedirectDialogFragment : NpsPollDialogFragment() {

    companion object {

        private val LOG = LoggerFactory.getLogger(NpsRedirectDialogFragment::class.java)

        /**
         * Builds the arguments with the parent's createArguments, so the inherited timer finds the
         * delay.
         */
        fun create(delayedDismissTime: Int = 0): NpsRedirectDialogFragment {
            return NpsRedirectDialogFragment().apply { arguments = NpsPollDialogFragment.createArguments(delayedDismissTime) }
        }
    }

    /**
     * Kept apart from the parent's private binding, which stays null because this onCreateView
     * replaces the parent's.
     */
    private var binding: FragmentRedirectBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return FragmentRedirectBinding.inflate(inflater).also {
            this.binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first: the parent assigns primaryButton and closeView and registers its own
        // handlers, which the assignments below overwrite.
        super.onViewCreated(view, savedInstanceState)

        val storeName = getString(StringIds.storeName)
        val companyName = getString(StringIds.companyName)
        binding?.content?.storeMessageView?.apply {
            // storeName fills a placeholder in both variants; companyName is added only when it is
            // non-empty.
            text = if (companyName.isNotEmpty()) getString(StringIds.redirectMessageWithCompany, companyName, storeName) else getString(StringIds.redirectMessage, storeName)
        }

        primaryButton?.apply {
            text = getString(StringIds.redirectButtonLabel)
            // The root view is captured so the store URL is resolved from its context.
            setOnClickListener { onRedirectClick(view, it) }
        }

        closeView?.setOnClickListener(::onLaterClick)
    }

    /**
     * Replaces the parent's event, so timer, back-press and close paths all post the
     * redirect-cancel event.
     */
    override fun onCancelled() {
        PollEventBus.getInstance().post(PollCallback.newBuilder().redirectToStoreCancel().build())
        ServicesRepositoryInjector.getInstance().jobScheduler.lock(PollActions.NPS_POLL)
        ServicesRepositoryInjector.getInstance().jobScheduler.done(PollActions.NPS_POLL)
    }

    private fun onRedirectClick(rootView: View, view: View) {
        dismiss()
        releaseListeners()
        PollEventBus.getInstance().post(PollCallback.newBuilder().redirectToStore().build())
        val playStoreIntent = Intent(Intent.ACTION_VIEW,
            Uri.parse(rootView.context.getString(StringIds.storeUrl, rootView.context.packageName)))
        try {
            // If no activity can handle the URI, the exception is ignored and the job is still
            // locked and finished below.
            view.context.startActivity(playStoreIntent)
        } catch (e: ActivityNotFoundException) {
            // Nothing to do, app store not found
        }
        // A redirect posts no cancel event but ends with the same lock and done as a cancellation.
        ServicesRepositoryInjector.getInstance().jobScheduler.lock(PollActions.NPS_POLL)
        ServicesRepositoryInjector.getInstance().jobScheduler.done(PollActions.NPS_POLL)
    }

    private fun onLaterClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Dismissing and releasing first removes the pending timer before the cancel event is
        // posted.
        dismiss()
        releaseListeners()
        onCancelled()
    }
}
