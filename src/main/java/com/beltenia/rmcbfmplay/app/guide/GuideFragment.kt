/*
 * Shows a day-by-day channel guide in a horizontal list and opens live playback or program details
 * from it. Channel lists arrive through showChannels, and each EPG timestamp emission goes through
 * handleDateChange, which refreshes the adapter. A day picked in the toolbar goes through
 * onDayChanged and updateGuide. The list's scroll state is saved to stateBundle in onPause and
 * restored in onResume after observing channels again. Taps on a row come back through the
 * RequestListener callbacks, which log analytics and navigate to the live screen or show the
 * details dialog.
 */
package com.beltenia.rmcbfmplay.app.guide

import app.media.AnalyticsLogger
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.detail.ContentFragment
import app.catalog.ContentDetails
import com.beltenia.rmcbfmplay.app.live.LiveFragment
import com.beltenia.rmcbfmplay.cast.helper.CastSessionHelper
import androidx.core.os.BundleCompat
import app.ui.binding.ListScreenBinding2 as ListScreenBinding
import app.display.daysFromToday
import app.display.setGone
import app.display.show
import app.display.ProgramMappers.toProgram
import app.channel.Channel
import app.channel.Program
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import app.extensions.navigateIfChanged
import app.fip.FipFragment
import app.fip.FipListener
import app.callback.ChannelGuideAdapter
import app.callback.RequestListener
import logging.Logger2
import logging.LoggerFactory
import message.MessageBuilder as DialogBuilder
import res.R
import guide.drawer.GuideToolbar
import app.player2.PianoTracker
import java.util.Calendar

/**
 * Fragment that displays the TV channel guide.
 */
class GuideFragment : ContentFragment(), GuideToolbar.DateSelectionListener, RequestListener {

    private val viewModel: GuideViewModel by viewModels { GuideViewModel.factory }
    private var _binding: ListScreenBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; after that _binding is null and this
     * getter throws.
     */
    private val binding get() = _binding!!
    private lateinit var toolbarViewHolder: GuideToolbar
    private var guideAdapter: ChannelGuideAdapter? = null
    /**
     * Kept so observeChannels can remove the observer from the previous LiveData before observing
     * again.
     */
    private var channelsData: LiveData<List<Channel>>? = null
    private var channels: List<Channel> = emptyList()
    private var isViewVisible = false
    /**
     * Last timestamp seen from the EPG LiveData; null until the first emission.
     */
    private var lastTimestampUpdate: Long? = null
    /**
     * Set when new channels were shown, so the next EPG emission refreshes the adapter even if its
     * timestamp did not change.
     */
    private var listUpdateScheduled = false
    private var oldDayIndex: Int? = null
    /**
     * Null until the first onPause; once set, it is only replaced, so later channel emissions no
     * longer scroll the list to the start.
     */
    private var stateBundle: Bundle? = null
    /**
     * Day shown by the guide; the same Calendar is handed to the adapter and the toolbar.
     */
    private var selectedDate: Calendar = Calendar.getInstance()
    /**
     * One shared instance, so the same observer can be removed and added again on each resume.
     */
    private val observer = Observer<List<Channel>> { channels: List<Channel> -> showChannels(channels) }

    /**
     * Called when channel data is available.
     */
    private fun showChannels(channels: List<Channel>) {
        // Lets handleDateChange refresh the rows once the EPG reports in, which may be with an
        // unchanged timestamp.
        listUpdateScheduled = true

        with(binding.guideFragmentSpinner) { this.setGone() }

        //If no channels available - we can't show anything
        if (channels.isEmpty()) {
            this.channels = emptyList()
            with(binding.guideFragmentRecyclerChannel) { this.setGone() }
            with(binding.guideFragmentNoData) { this.show() }
        } else {
            this.channels = channels
            //Show the EPG
            with(binding.guideFragmentNoData) { this.setGone() }
            with(binding.guideFragmentRecyclerChannel) { this.show() }
            // Scrolls to the first channel only when there is no saved scroll state to restore.
            updateGuide(stateBundle == null)
        }
    }

    /**
     * Updates the guide to show the guide for [selectedDate] day.
     *
     * @param scrollToBeginning `true` to scroll the list back to its first position
     */
    private fun updateGuide(scrollToBeginning: Boolean) {
        //set the reference date to have the correct time in each row, set the channels and scroll to beginning
        guideAdapter?.setReferenceDate(selectedDate)
        // The reference date is set first, so the rows bound from these channels use the selected
        // day.
        guideAdapter?.setChannels(channels)
        if (scrollToBeginning) {
            (binding.guideFragmentRecyclerChannel.layoutManager as LinearLayoutManager).scrollToPosition(0)
        }
        // Only records the day offset; nothing else in this class reads oldDayIndex.
        val dayIndexNew = selectedDate.daysFromToday
        if (oldDayIndex == null || dayIndexNew != oldDayIndex) {
            oldDayIndex = dayIndexNew
        }
    }

    /**
     * Called when EPG was updated.
     */
    private fun handleDateChange(timestamp: Long?) {
        val should = lastTimestampUpdate
        lastTimestampUpdate = timestamp
        // Refreshes on the first emission, on a new timestamp, or after new channels. For example,
        // timestamp 500 following 500 with nothing scheduled skips the refresh, while 500
        // following 400 refreshes.
        if (null == should || should != timestamp || listUpdateScheduled) {
            //Let the guideAdapter reload its content
            guideAdapter?.refresh()
        }
        // Cleared on every emission, so a channel update forces at most one extra refresh.
        listUpdateScheduled = false
    }

    private fun restoreScrollState() {
        val savedListState = stateBundle
        // The "sk.ls" key is the one written by saveScrollState; the containsKey check is why the
        // non-null assertion below holds.
        if (savedListState != null && savedListState.containsKey("sk.ls")) {
            val sparseArray: SparseArray<Parcelable> =
                BundleCompat.getSparseParcelableArray(
                    savedListState,
                    "sk.ls",
                    Parcelable::class.java
                )!!
            binding.guideFragmentRecyclerChannel.restoreHierarchyState(sparseArray)
        }
    }

    private fun saveScrollState() {
        val bundle = Bundle()
        val sparseArray = SparseArray<Parcelable?>()
        // Captures the recycler's view hierarchy state, including its scroll position, for
        // restoreScrollState to apply on the next resume.
        binding.guideFragmentRecyclerChannel.saveHierarchyState(sparseArray)
        bundle.putSparseParcelableArray("sk.ls", sparseArray)
        this.stateBundle = bundle
    }

    /**
     * Observes channel data.
     */
    private fun observeChannels() {
        // Removing first keeps repeated onResume calls from registering the same observer twice.
        val oldData = channelsData
        val removeObserver = observer
        oldData?.removeObserver(removeObserver)
        val channelsData = viewModel.getChannelsFlow()
        this.channelsData = channelsData
        val listener = viewLifecycleOwner
        // Tied to the view lifecycle, so updates stop when the view is destroyed.
        channelsData.observe(listener, observer)
    }

    private fun openLiveChannel(channelId: String, autoPlay: Boolean = false) {
        val createArgs = LiveFragment.createArgs(channelId, autoPlay)
        // Pops any live screen already on the back stack, inclusive, before navigating, so a new
        // one replaces it rather than being stacked.
        findNavController().also { controller ->
            controller.popBackStack(
                R.id.live_fragment,
                true
            )
            controller.navigateIfChanged(R.id.live_fragment, createArgs)
        }
    }

    /**
     * Opens the details dialog of the selected program.
     */
    override fun onRequestFailed(channel: Channel, program: Program) {
        // A program that toProgram cannot map gives null, and then no dialog is shown and no event
        // is logged.
        val fipData = program.toProgram()
        if (fipData != null) {
            val programDialog = FipFragment.newInstance(fipData)
            programDialog.setListener(object: FipListener {
                // Content-detail callbacks are left empty; the guide only handles live, play and
                // unavailable actions.
                override fun onContentDetails(contentDetails: ContentDetails) {}

                override fun onContentDetailsChanged(contentDetails: ContentDetails, enabled: Boolean) {}

                override fun onPlayLive(channelEpgId: String) {
                    with(channelEpgId) {
                        val string = getString(R.string.analytics_guide_program_live)
                        AnalyticsLogger.logEvent(string)
                        openLiveChannel(this)
                    }
                }

                /**
                 * Shows an error message for the program.
                 */
                override fun onUnavailable() {
                    val title = getString(R.string.error_program_title)
                    val message = getString(R.string.error_program_message)
                    val dialogBuilder = DialogBuilder()
                        .title(title)
                        .message(message)
                        .setIcon(R.color.dialog_icon_tint, R.drawable.ic_dialog_alert)
                    messageViewModel.postMessage(dialogBuilder)
                }

                /**
                 * Blocks playback if a cast session is active.
                 */
                override fun onPlayRequested(channelEpgId: String) {
                    // With a cast session active, an error dialog is posted and the method returns
                    // early, so no analytics event is sent and nothing is played.
                    if (CastSessionHelper.isCastSessionActive()) {
                        val string = getString(R.string.error_not_supported_on_external_device)
                        val dialogBuilder = DialogBuilder().message(string).setIcon(
                            R.color.dialog_icon_tint,
                            R.drawable.ic_dialog_alert
                        )
                        messageViewModel.postMessage(dialogBuilder)
                        return
                    }
                    val string = getString(R.string.analytics_guide_program_play)
                    AnalyticsLogger.logEvent(string)
                    with(channelEpgId) {
                        // autoPlay true asks the live screen to start playing, unlike onPlayLive,
                        // which opens it with the default false.
                        openLiveChannel(this, true)
                    }
                }
            })
            val string = getString(R.string.analytics_guide_program_information)
            AnalyticsLogger.logEvent(string)
            // Shown with the child fragment manager, so the dialog belongs to this fragment.
            programDialog.show(childFragmentManager, GuideFragment::class.java.simpleName)
        }
    }

    override fun onRequestStarted(channel: Channel) {
        val string = getString(R.string.analytics_guide_channel_live)
        AnalyticsLogger.logEvent(string)
        // A tap on a channel opens its live screen by EPG id without autoplay.
        openLiveChannel(channel.epgId)
    }

    /**
     * Updates the guide for the selected day.
     */
    override fun onDayChanged(day: Long) {
        // A fresh Calendar replaces the old one; updateGuide then passes it to the adapter.
        selectedDate = Calendar.getInstance()
        selectedDate.setTimeInMillis(day)
        toolbarViewHolder.setReferenceDate(selectedDate)
        // false keeps the current scroll position when switching days.
        updateGuide(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this._binding = ListScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The toolbar is detached before the binding is dropped; a new GuideToolbar is made in
        // onViewCreated.
        toolbarViewHolder.detach()
        isViewVisible = false
        // Clearing the adapter releases the recycler's hold on it, since the adapter object
        // outlives the view.
        binding.guideFragmentRecyclerChannel.adapter = null
        this._binding = null
    }

    override fun onPause() {
        // Saved before super.onPause so the state exists before the fragment pauses.
        saveScrollState()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Channels are observed again before the scroll state is restored on every resume.
        observeChannels()
        restoreScrollState()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val string = getString(R.string.analytics_guide_screen)
        AnalyticsLogger.logView(string)
        PianoTracker.getInstance().trackTvGuide()
        view.initMarginTopWithStatusBarAndToolbarHeight()

        this.toolbarViewHolder = GuideToolbar(this.binding.guideFragmentToolbar, this)

        binding.guideFragmentRecyclerChannel.setHasFixedSize(true)
        // Keeps up to four off-screen rows ready without rebinding them.
        binding.guideFragmentRecyclerChannel.setItemViewCacheSize(4)
        binding.guideFragmentRecyclerChannel.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            /**
             * Updates the elevation of the toolbar depending on the scroll position.
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is true when content lies above the top edge, and then
                // the toolbar elevation is shown.
                toolbarViewHolder.setElevationVisible(
                    recyclerView.canScrollVertically(
                        -1
                    )
                )
            }
        })

        //if not already created, create the guideAdapter and add the listener
        if (guideAdapter == null) {
            // Made only once per fragment and kept when the view is recreated, still holding the
            // lifecycle owner and date from creation; only the listener is set again.
            guideAdapter = ChannelGuideAdapter(viewLifecycleOwner, viewModel, selectedDate)
        }

        guideAdapter?.setListener(this)
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so channels are laid out side by side.
        binding.guideFragmentRecyclerChannel.layoutManager = LinearLayoutManager(requireContext(), 0, false)
        binding.guideFragmentRecyclerChannel.adapter = guideAdapter

        //observe epgFlow to refresh the view when data is loaded
        val epgData = viewModel.getEpgFlow()
        val owner = viewLifecycleOwner
        // Each EPG timestamp emission may refresh the rows; see handleDateChange.
        epgData.observe(owner ) { handleDateChange(it) }

        //Reset the date to now if it lies more than an hour in the past
        val currentTimeMillis = System.currentTimeMillis()
        // 3600000 ms is one hour. For example, a selected date of 10:00 checked at 11:30 is older
        // than 10:30, so it is moved to now.
        if (selectedDate.getTimeInMillis() < currentTimeMillis - 3600000) {
            selectedDate.setTimeInMillis(currentTimeMillis)
        }

        //Pass the date to the toolbar
        toolbarViewHolder.setReferenceDate(selectedDate)
    }

    companion object {
        /**
         * The logger is created but not called in this class.
         */
        private val LOG: Logger2 = LoggerFactory.getLogger(
            GuideFragment::class.java
        )
    }
}
