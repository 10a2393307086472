/*
 * Shows a profile screen in one of two panels: a signed-out panel with two navigation buttons, or
 * a signed-in panel with the user name, two tabs of paged video lists, multi-select deletion and
 * sign-out. The view model's authentication LiveData drives onUserChanged, which sets `connected`
 * and shows the matching panel. Choosing a tab resets the selection, builds a fresh adapter and
 * starts a pager collection job that replaces the previous one. The load state listener then
 * switches between list, progress and empty or error panels. Deletions go through view model
 * LiveData and reload the current tab on success.
 */
package com.beltenia.rmcbfmplay.app.profile

import app.account2.ActiveAccount
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import app.detail.OrientationAwareFragment
import com.dalrera.android.services.common.api.data.DataResult
import com.google.android.material.tabs.TabLayout
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import app.listeners2.EventListener2
import databinding.FragmentProfileBinding
import app.dialog.OkDialog
import app.display.increaseHitArea
import app.display.setGone
import app.display.setMargins
import app.display.show
import analytics.ErrorMessageProvider
import analytics.EventTracker
import app.player2.PianoTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import message.MessageBuilder
import notice.NotificationViewModel as MessageViewModel
import app.catalog.Content
import app.extensions.navigateIfChanged
import org.slf4j.LoggerFactory
import resources.R

/**
 * The three overrides below report the layout and view ids of whichever panel `connected` selects,
 * so `connected` must be updated before applyLayoutConstraints is called.
 */
class ProfileFragment : OrientationAwareFragment() {

    companion object {
        // Logging configuration

        private val LOG = LoggerFactory.getLogger(
            ProfileFragment::class.java
        )

        /**
         * The "kbb_rli" flag set here is read back by readArguments into fromRli, which makes both
         * signed-out buttons pop this fragment off the back stack before navigating.
         */
        fun createArguments(): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("kbb_rli", true)
            return bundle
        }
    }

    // Private properties

    private var binding: FragmentProfileBinding? = null

    /**
     * Mirrors the last authentication state seen; onUserChanged sets it and signOut clears it on
     * the main thread.
     */
    private var connected = false
    private var listener: EventListener2? = null
    /**
     * Replaced by a new instance on every tab reload and set to null in onDestroyView and after
     * sign-out; submitData is called through a safe call, so a pager emission after that is
     * dropped.
     */
    private var adapter: ProfileAdapter? = null
    /**
     * -1 means no tab chosen yet, so showConnectedContent falls back to tab 0; otherwise the value
     * survives view recreation and restores the previous tab.
     */
    private var selectedTab = -1
    /**
     * Items checked for deletion in the current tab; cleared on tab switch and after a successful
     * delete, and queried by the adapter so checks persist when rows are rebound.
     */
    private val selectedContents = mutableListOf<Content>()
    private var fromRli = false
    private var loadJob: Job? = null
    /**
     * Position reported by the adapter, passed to the pager factory on the next reload and reset
     * to null when the user switches tab so the new tab starts without it.
     */
    private var pendingSelection: Int? = null

    private val viewModel: ProfileViewModel by viewModels {
        provideViewModelFactory()
    }

    /**
     * Scoped to the activity, so messages posted here reach any other observer of the activity's
     * instance.
     */
    private val sharedViewModel: MessageViewModel by viewModels(
        ownerProducer = { requireActivity() }
    )

    // UI properties
    private val binding_get: FragmentProfileBinding
        get() = binding!!

    // Override properties

    override fun getConstraintLayout(): ConstraintLayout =
        if (connected) {
            binding_get.profileConnected.profileConnectedConstraintLayout
        } else {
            binding_get.profileNotConnected.profileNotConnectedConstraintLayout
        }

    override fun getStartViewId(): Int =
        if (connected) {
            R.id.profile_connected_message_body
        } else {
            R.id.profile_not_connected_message_body
        }

    override fun getEndViewId(): Int =
        if (connected) {
            R.id.profile_connected_message_link
        } else {
            R.id.profile_not_connected_message_link
        }

    // Callback properties

    private val loadStateListener: (CombinedLoadStates) -> Unit = { loadState ->
        if (loadState.refresh is LoadState.NotLoading && adapter != null && adapter!!.itemCount == 0) {
            // Empty is shown only when refresh has finished and a non-null adapter holds zero
            // items; a Loading refresh, for example, falls through to HIDDEN.
            updateListState(ListState.EMPTY)
        } else if (loadState.refresh is LoadState.Error) {
            updateListState(ListState.ERROR)
        } else {
            updateListState(ListState.HIDDEN)
        }

        if (loadState.source.refresh is LoadState.NotLoading) {
            // Recycler and progress follow the source refresh state, so during a source Loading
            // the list is gone and the spinner is visible.
            binding_get.profileConnected.profileConnectedVideoListRecycler.visibility = View.VISIBLE
        } else {
            binding_get.profileConnected.profileConnectedVideoListRecycler.visibility = View.GONE
        }

        if (loadState.source.refresh is LoadState.Loading) {
            binding_get.profileConnected.profileConnectedVideoListProgress.visibility = View.VISIBLE
        } else {
            binding_get.profileConnected.profileConnectedVideoListProgress.visibility = View.GONE
        }
    }

    // Override public methods

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Stays null when the host does not implement EventListener2, in which case item clicks
        // are ignored.
        listener = context as? EventListener2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProfileBinding.inflate(inflater, container, false)

        return binding_get.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removed before the binding is dropped because the listener reads binding_get, which
        // throws once binding is null.
        adapter?.removeLoadStateListener(loadStateListener)

        // Detaching the adapter from the recycler before nulling the field releases the old list
        // for this view.
        binding_get.profileConnected.profileConnectedVideoListRecycler.adapter = null
        adapter = null

        // From here binding_get throws, which is why signOut checks binding before touching the
        // UI.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventTracker.trackScreen(getString(R.string.res_screen_profile_created))

        PianoTracker.getInstance().trackMyVideos()

        setupMenu()

        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            applyWindowInsets(v, windowInsets)
        }

        binding_get.profileNotConnected.profileNotConnectedPrimaryButton.setOnClickListener { view ->
            onPrimaryButtonClick(view)
        }

        binding_get.profileNotConnected.profileNotConnectedSecondaryButton.setOnClickListener { view ->
            onSecondaryButtonClick(view)
        }

        binding_get.profileConnected.profileConnectedLogout.setOnClickListener { view ->
            onDeleteClick(view)
        }

        // Enlarges the delete icon's touch area by 10f before wiring its click handler.
        binding_get.profileConnected.profileConnectedDeleteIc.increaseHitArea(10f)
        binding_get.profileConnected.profileConnectedDeleteIc.setOnClickListener { view ->
            onDeleteIconClick(view)
        }

        binding_get.profileConnected.profileConnectedTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab is treated as position 0.
                val index = tab?.position ?: 0

                // When showConnectedContent reselects the stored tab, selectedTab already equals
                // index, so this guard skips the reload and the explicit selectTab call performs
                // it once.
                if (selectedTab != index) {
                    // Dropping the saved position keeps one tab's scroll position from being
                    // applied to the other.
                    pendingSelection = null

                    if (index == 0) {
                        EventTracker.trackEvent(getString(R.string.res_screen_profile_default))
                    } else {
                        EventTracker.trackEvent(getString(R.string.res_screen_profile_connected))
                    }

                    this@ProfileFragment.selectTab(index)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Nothing.
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Nothing.
            }
        })

        // Re-read on each view creation so fromRli matches the arguments currently attached.
        readArguments()

        // A null account means signed out; the observer is bound to the view lifecycle, so it
        // stops with the view.
        viewModel.getAuthenticationState().observe(viewLifecycleOwner, Observer<Any?> { user ->
            onUserChanged(user as ActiveAccount?)
        })
    }

    // Private methods
    private fun onUserChanged(user: ActiveAccount?) {
        // `connected` is assigned before the show methods run because they call
        // applyLayoutConstraints, which relies on the overrides that read it.
        if (user != null) {
            connected = true
            showConnectedContent(user)
        } else {
            connected = false
            showNotConnectedContent()
        }
    }

    private fun provideViewModelFactory(): ViewModelProvider.Factory {
        return ProfileViewModel.getFactory()
    }

    private fun setupMenu() {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onPrepareMenu(menu: Menu) {
                // Nothing.
            }

            // No menu is inflated here, so the handler below only reacts to an item another
            // provider has inflated.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Nothing.
            }

            // Returning true marks the item as consumed; any other id returns false so other
            // providers can handle it.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.profile_menu_item -> {
                        findNavController().navigateIfChanged(
                            R.id.profile_menu_destination
                        )
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun showNotConnectedContent() {
        // Runs after `connected` was set to false, so the overrides report the not-connected
        // panel.
        applyLayoutConstraints(resources.configuration.orientation)

        binding_get.profileConnected.root.setGone()
        binding_get.profileNotConnected.root.show()
    }

    private fun showConnectedContent(user: ActiveAccount) {
        applyLayoutConstraints(resources.configuration.orientation)

        binding_get.profileNotConnected.root.setGone()
        binding_get.profileConnected.root.show()

        binding_get.profileConnected.profileConnectedUserName.text = user.login

        // List and empty panel start hidden and are revealed later by the load state listener.
        binding_get.profileConnected.profileConnectedVideoListRecycler.setGone()
        binding_get.profileConnected.profileConnectedEmptyVideoList.setGone()

        // Restores the stored tab in the TabLayout, then reloads it explicitly; for selectedTab 1
        // the tab listener is suppressed by its guard and selectTab(1) triggers the load.
        if (selectedTab > -1) {
            binding_get.profileConnected.profileConnectedTabLayout.selectTab(
                binding_get.profileConnected.profileConnectedTabLayout.getTabAt(selectedTab),
                true
            )
            selectTab(selectedTab)
        } else {
            selectTab(0)
        }
    }

    private fun selectTab(position: Int) {
        selectedTab = position

        // Clearing the selection here makes tintDeleteIcon draw the icon in the inactive color.
        selectedContents.clear()

        tintDeleteIcon()

        // Positions other than 0 and 1 update state without loading anything.
        when (position) {
            0 -> reloadDefaultVideos()
            1 -> reloadConnectedVideos()
        }
    }

    private fun reloadDefaultVideos() {
        // A delete success can arrive after the user has changed tab; this check then skips
        // reloading the wrong list.
        if (selectedTab != 0) return

        binding_get.profileConnected.profileConnectedVideoListRecycler.show()
        // A fresh adapter keeps the previous tab's paging data from mixing into this list.
        adapter = null
        setupAdapter()

        // The earlier collection is cancelled so its pager cannot submit into the new adapter; the
        // new job runs in the view lifecycle scope and stops with the view.
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.createAnimationPager(pendingSelection)
                .collectLatest {
                    adapter?.submitData(it)
                }
            }
    }

    private fun reloadConnectedVideos() {
        // Same flow as reloadDefaultVideos, using the content pager for tab 1.
        if (selectedTab != 1) return

        binding_get.profileConnected.profileConnectedVideoListRecycler.show()
        adapter = null
        setupAdapter()

        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.createContentPager(pendingSelection)
                .collectLatest {
                    adapter?.submitData(it)
                }
            }
    }

    private fun updateListState(state: ListState) {
        when (state) {
            ListState.ERROR -> {
                // Error state shows the provider's message as title and clears the description.
                binding_get.profileConnected.profileConnectedEmptyVideoListTitle.text =
                    ErrorMessageProvider.getMessage(requireContext())
                binding_get.profileConnected.profileConnectedEmptyVideoListDescription.text = ""
                binding_get.profileConnected.profileConnectedEmptyVideoList.show()
            }
            ListState.EMPTY -> {
                binding_get.profileConnected.profileConnectedEmptyVideoListTitle.text =
                    getString(R.string.res_account_connected_empty)

                // The empty-state description depends on the tab: tab 0 uses the delete
                // description string, any other tab the connected-empty description.
                val secondary = if (selectedTab == 0) {
                    getString(R.string.res_account_delete_desc)
                } else {
                    getString(R.string.res_account_connected_empty_desc)
                }

                binding_get.profileConnected.profileConnectedEmptyVideoListDescription.text = secondary
                binding_get.profileConnected.profileConnectedEmptyVideoList.show()
            }
            ListState.HIDDEN -> {
                binding_get.profileConnected.profileConnectedEmptyVideoList.setGone()
            }
        }
    }

    /**
     * Builds an error-styled message, logs title and message joined by a space to analytics, and
     * posts it through the activity-scoped view model.
     */
    private fun reportDeleteError() {
        val title = getString(R.string.res_account_delete_error)
        val message = getString(R.string.res_account_delete_error_desc)
        val builder = MessageBuilder()
            .title(title)
            .message(message)
            .style(
                R.color.res_message_error,
                R.drawable.res_ic_message
            )

        EventTracker.trackErrorMessage("$title $message", true)

        sharedViewModel.postMessage(builder)
    }

    /**
     * Info-styled message shown when the delete icon is tapped with nothing checked.
     */
    private fun reportNoSelection() {
        sharedViewModel.postMessage(
            MessageBuilder()
                .title(getString(R.string.res_common_error))
                .message(getString(R.string.res_account_delete_none))
                .style(
                    R.color.res_message_info,
                    R.drawable.res_ic_message
                )
        )
    }

    /**
     * Despite its name, the confirmation here leads to signOut, and it is wired to the logout
     * button.
     */
    private fun confirmDeleteAll() {
        OkDialog.createWithImage(
            requireContext(),
            getString(R.string.res_profile_signout),
            getString(R.string.res_account_signout_confirm),
            getString(R.string.res_account_signout_validate),
        ).apply {
            setListener(object : OkDialog.OkDialogListener {
                override fun onOkClick() {
                    signOut()
                }
            })
            show()
        }
    }

    private fun confirmDeleteSelected() {
        val count = selectedContents.count()

        // Nothing to confirm with an empty selection; the click handler already reports that case.
        if (count < 1) {
            return
        }

        val title = getString(R.string.res_account_delete_title)
        // One checked item shows its title, e.g. desc1 with that title; three items use desc2 with
        // the count 3.
        val message = if (count == 1) {
            getString(R.string.res_account_delete_desc1, selectedContents[0].title)
        } else {
            getString(R.string.res_account_delete_desc2, count)
        }
        val validateLabel = getString(R.string.res_common_continue)

        OkDialog.createWithImage(requireContext(), title, message, validateLabel, null).apply {
            setListener(object : OkDialog.OkDialogListener {
                override fun onOkClick() {
                    performDelete()
                }
            })
            show()
        }
    }

    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Top margin is the status bar inset plus toolbar height, e.g. 24 px + 56 px = 80 px,
        // applied to both panels so switching panels needs no new inset pass.
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
        val context = requireContext()
        val contentTopPadding = insets.top + context.resources.getDimensionPixelSize(R.dimen.res_toolbar_height)

        binding_get.profileConnected.profileConnectedConstraintLayout.setMargins(top = contentTopPadding)
        binding_get.profileNotConnected.profileNotConnectedConstraintLayout.setMargins(top = contentTopPadding)

        // Returning CONSUMED stops the insets from being dispatched to child views.
        return WindowInsetsCompat.CONSUMED
    }

    private fun onPrimaryButtonClick(view: View) {
        // When opened with the "kbb_rli" flag, this screen is popped first so the next destination
        // replaces it.
        if (fromRli) {
            findNavController().popBackStack()
        }

        val label = getString(R.string.res_screen_homestream)
        // The flag is sent to analytics as the string "true" or "false".
        val rli = fromRli.toString()

        EventTracker.trackEvent(label, rli)

        findNavController().navigateIfChanged(
            R.id.profile_primary_destination
        )
    }

    private fun onSecondaryButtonClick(view: View) {
        if (fromRli) {
            findNavController().popBackStack()
        }

        val label = getString(R.string.res_account_signin)
        val rli = fromRli.toString()

        EventTracker.trackEvent(label, rli)

        findNavController().navigateIfChanged(
            R.id.profile_secondary_destination
        )
    }

    private fun onDeleteClick(view: View) {
        confirmDeleteAll()
    }

    private fun onDeleteIconClick(view: View) {
        if (selectedContents.isNotEmpty()) {
            confirmDeleteSelected()
        } else {
            reportNoSelection()
        }
    }

    private fun tintDeleteIcon() {
        // Gray when nothing is checked, white when at least one item is checked, as a cue that
        // deletion is possible.
        val color = if (selectedContents.isEmpty()) {
            ContextCompat.getColor(requireContext(), R.color.res_text_minor)
        } else {
            Color.WHITE
        }

        // mutate gives this icon its own drawable state, so the tint does not spread to other
        // users of the same resource.
        val drawable = binding_get.profileConnected.profileConnectedDeleteIc.drawable.mutate()
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), color)
    }

    private fun setupAdapter() {
        adapter = ProfileAdapter().apply {
            setProfileListListener(object : ProfileAdapter.ItemListener {
                // Item taps are forwarded to the host listener with null as the second argument.
                override fun onItemClicked(content: Content) {
                    this@ProfileFragment.listener?.onEvent(content, null)
                }

                override fun onItemChecked(content: Content, checked: Boolean) {
                    // Unchecking removes the item only if present; checking appends it, and the
                    // icon tint is refreshed either way.
                    if (!checked && selectedContents.contains(content)) {
                        selectedContents.remove(content)
                    } else if (checked) {
                        selectedContents.add(content)
                    }

                    tintDeleteIcon()
                }

                override fun onPositionSelected(integer: Int?) {
                    pendingSelection = integer
                }

                override fun isItemChecked(content: Content): Boolean {
                    return selectedContents.contains(content)
                }
            })
        }

        // Layout manager and load state listener are reattached because each reload creates a new
        // adapter.
        binding_get.profileConnected.profileConnectedVideoListRecycler.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding_get.profileConnected.profileConnectedVideoListRecycler.adapter = adapter
        adapter?.addLoadStateListener(loadStateListener)
    }

    private fun performDelete() {
        // Tab 0 deletes through removeContinueWatching, any other tab through removeFavorites;
        // each result is observed on the view lifecycle.
        if (selectedTab == 0) {
            val label = getString(R.string.res_account_delete_act)

            EventTracker.trackEvent(label)

            viewModel.removeContinueWatching(selectedContents).observe(viewLifecycleOwner) { result ->
                when (result) {
                    is DataResult.Success -> {
                        // The selection is cleared before the reload so the new adapter starts
                        // with nothing checked and a gray icon.
                        selectedContents.clear()
                        reloadDefaultVideos()
                    }
                    is DataResult.Failure -> reportDeleteError()
                }
            }
        } else {
            val label = getString(R.string.res_common_delete)
            EventTracker.trackEvent(label)

            viewModel.removeFavorites(selectedContents).observe(viewLifecycleOwner) { result ->
                when (result) {
                    is DataResult.Success -> {
                        selectedContents.clear()
                        reloadConnectedVideos()
                    }
                    is DataResult.Failure -> reportDeleteError()
                }
            }
        }
    }

    private fun signOut() {
        val label = getString(R.string.res_account_signout_act)

        EventTracker.trackEvent(label)

        // Analytics connection state is reset before the logout work starts.
        PianoTracker.getInstance().setConnected(false)

        // The application is captured here while the fragment is attached, so the background block
        // needs no fragment access to reach it.
        val application = requireActivity().application as RmcBfmPlayApplication

        (requireActivity() as MainActivity).logout()

        // Sign-out work runs on a background scope, then the UI is reset on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // This runs on the IO dispatcher; the application was read before launching, so it
            // does not depend on the fragment still being attached.
            application.appComponent.logout(true)

            // UI state is reset on the main thread; the binding check covers a view destroyed
            // while logout was running.
            withContext(Dispatchers.Main) {
                connected = false
                adapter = null

                if (binding != null) {
                    showNotConnectedContent()
                }
            }
        }
    }

    private fun readArguments() {
        // Without arguments fromRli keeps its current value.
        val arguments = arguments ?: return

        fromRli = arguments.getBoolean("kbb_rli", false)
    }

    /**
     * Drives updateListState: EMPTY and ERROR fill and show the empty panel, HIDDEN hides it.
     */
    private enum class ListState {
        EMPTY,
        ERROR,
        HIDDEN
    }
}
