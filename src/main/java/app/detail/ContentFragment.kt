/*
 * Base fragment that loads content details, reports the outcome as a styled message, and builds
 * share intents. Its view observes the authentication state and sets the flag that loadContent
 * checks. With an account, it fetches cached or fresh data and posts a message to the
 * activity-scoped message model. Without one, it navigates to the profile screen.
 */
package app.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.catalog.ContentDetails
import app.catalog.Store
import app.catalog.Universe
import app.catalog2.PlayerScreen
import app.dialog.OkDialog
import app.display.buildShareTitle
import app.extensions.navigateIfChanged
import app.res.BoolResIds
import app.res.ExtendedResIds
import app.res.ResourceIds
import app.res.ResourceIds2
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.app.profile.ProfileFragment
import logging.LoggerFactory
import message.MessageBuilder
import notice.NotificationViewModel as MessageViewModel
import app.utils.NavigationHelper

abstract class ContentFragment : Fragment() {

    companion object {
        private val LOG = LoggerFactory.getLogger(ContentFragment::class.java)
    }

    private val contentViewModel: ContentViewModel by viewModels { ContentViewModel.viewModelFactory }
    /**
     * Scoped to the activity, so posted messages go to the one instance shared across that
     * activity.
     */
    protected val messageViewModel: MessageViewModel by viewModels({ requireActivity() })
    /**
     * False until the authentication observer sees a non-null account; calls to loadContent before
     * that navigate to the profile screen.
     */
    private var hasData: Boolean = false
    private var sharedHelper: OkDialog? = null

    protected fun loadContent(contentId: String, poster: String?, universe: Universe, cache: Boolean)
    {
        if (hasData) {
            (if (!cache) contentViewModel.fetchContentFresh(contentId, poster, universe) else contentViewModel.fetchContent(contentId, poster, universe))
                .observe(viewLifecycleOwner) {
                    // The cache flag is passed on so the message text can differ between cached
                    // and fresh fetches.
                    postResultMessage(cache, this, it) }
        }
        else {
            findNavController().navigateIfChanged(ResourceIds2.profileNavigationId, ProfileFragment.createArguments())
        }
    }

    private fun postResultMessage(cache: Boolean, contentFragment: ContentFragment, result: DataResult<Any>) {
        // Text is chosen by the cache flag and style by the outcome: a Success with cache true
        // gets resIdSuccessOn and the success style, while a Failure with cache false gets
        // resIdFailureOff and the failure style.
        val messageBuilder = when (result) {
            is DataResult.Success ->
                MessageBuilder()
                    .text(getString(if (cache) ExtendedResIds.resIdSuccessOn else ExtendedResIds.resIdSuccessOff))
                    .style(BoolResIds.messageSuccess, ResourceIds.messageSuccess)
            is DataResult.Failure ->
                MessageBuilder()
                    .text(getString(if (cache) ExtendedResIds.resIdFailureOn else ExtendedResIds.resIdFailureOff))
                    .style(BoolResIds.messageFailure, ResourceIds.messageFailure)
        }
        contentFragment.messageViewModel.postMessage(messageBuilder)
    }

    fun shareContent(contentDetails: ContentDetails, sharingType: PlayerScreen)
    {
        // Nothing is shared when the content has no storeId or the store lookup returns null.
        findStoreData(contentDetails)?.let { data ->
            requireContext().startActivity(
                NavigationHelper.createShareIntent(requireContext(),
                    contentDetails.buildShareTitle(requireContext(), sharingType, data)))
        }
    }

    private fun findStoreData(contentDetails: ContentDetails): Store? {
        return contentDetails.storeId?.let { contentViewModel.getStoreDetails(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentViewModel.authenticationState.observe(viewLifecycleOwner) { hasData = it != null }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the dialog only when it is showing, so it does not stay on screen after the
        // view is gone.
        sharedHelper?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDetach() {
        super.onDetach()
    }
}
