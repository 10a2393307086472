/*
 * Detail page that plays a content item, either in an embedded child player or by handing playback
 * to a cast device. The page waits until both the activity and the view exist, then reloads on
 * every account change. Series and season items are first resolved to another item; any other item
 * gets a details list and a details request. That request's result picks one branch: unavailable
 * notice, bonus streams, playable catalog, or login prompt. While a local player runs, a
 * main-thread Handler drives the next-content countdown, and the cast session callbacks move
 * playback between the local player and the cast device.
 */
package com.beltenia.rmcbfmplay.app.fip.player

import app.account2.ActiveAccount
import app.details.adapter.DetailsAdapter
import app.details.adapter.SimilarsAdapter
import analytics.EventTracker
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.detail.ContentFragment
import app.detail.TrackItem
import cast.CastViewModel
import cast.CastSessionListener
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.fip.details.FipDetailsFragment
import com.beltenia.rmcbfmplay.app.player.settings.PlayerSettingsFragment
import com.beltenia.rmcbfmplay.app.player.settings.PlayerSettingsViewModel
import com.beltenia.rmcbfmplay.app.widget.NextContentView
import com.beltenia.rmcbfmplay.cast.helper.CastHelper
import compat.getParcelable as getParcelableCompat
import databinding.FragmentFipPlayerBinding
import app.resid.ResourceUtil
import app.utils.DimensionHelper
import app.utils.NavigationHelper
import app.display.getLargeLandscapeImageUrl as findBackdropUrl
import app.display.getLargeSquareImageUrl as findImageUrl
import app.display.setGone as gone
import app.display.setInvisible as invisible
import extensions.isPlayable
import app.display.isClearStream as isSupported
import extensions.isAvailable
import extensions.isReplay
import app.display.setMargins
import app.display.show
import extensions.startMarquee
import app.display.toFipData
import app.display.toPlaybackItem as toPlayerContent
import fipactions.FipActionsBottomSheet
import fipactions.FipActionsListener
import app.catalog2.FipData
import app.catalog2.ItemKind
import app.catalog2.MediaContent
import app.catalog2.PlayerScreen
import listener.FipNavigator
import listener.FragmentWithPlayerListener
import com.beltenia.rmcbfmplay.app.player.fip.BonusPlayerFragment
import app.vod.VodPlayerFragment
import app.media4.ContentType as MediaContentType
import app.media4.ContentTypeParser
import message.MessageBuilder
import app.catalog.ApiError
import app.catalog.ContentDetails
import app.catalog.Gen8Stream
import app.catalog.Store
import app.catalog.option.ContentOptionProduct
import app.catalog.Universe
import app.extensions.navigateIfChanged
import ui.widget.NextEpisodeViewListener
import orientation.OrientationManager
import playable.PlayableItem
import com.beltenia.rmcbfmplay.app.player.AbstractPlayerFragment
import options.PlayerOptionsFragment
import res.R
import session.PlaybackSession
import app.ui.sheet.ExpandedBottomSheetDialogFragment
import player.PlayerTracksListener
import viewmodel.FipPlayerViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.FunctionAdapter

/**
 * Acts as the parent's content fragment, as the callback target for the similars list, the details
 * list and the child player, and as an observer of the activity lifecycle.
 */
class FipPlayerFragment : ContentFragment(), SimilarsAdapter.Callback, AbstractPlayerFragment.PlayerListener,
    PlayerTracksListener, DetailsAdapter.ActionListener, DefaultLifecycleObserver, FragmentWithPlayerListener {

    companion object {
        private val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(FipPlayerFragment::class.java)

        /**
         * Builds the arguments for this fragment; readArguments reads the same "bkp_fipdata" key,
         * so the two must stay in step.
         */
        fun create(fipData: FipData): Bundle {
            val bundle = Bundle()
            bundle.putParcelable("bkp_fipdata", fipData)
            return bundle
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every access goes through ?., so view
     * updates arriving after the view is destroyed do nothing.
     */
    private var binding: FragmentFipPlayerBinding? = null
    /**
     * Set in onAttach only when the host context implements FipNavigator and cleared in onDetach;
     * while null, openContentDetails does nothing.
     */
    private var navigationCallback: FipNavigator? = null
    /**
     * The item on screen. loadFip replaces it, and isBonus and isAvailable fall back on it while
     * contentDetails is still null.
     */
    private var fipData: FipData? = null
    /**
     * Null until a details request answers; loadFip clears it again for each new item.
     */
    private var contentDetails: ContentDetails? = null
    /**
     * Set only on the bonus path, from the parent request; openContentDetails prefers it as the
     * navigation target.
     */
    private var parentContent: ContentDetails? = null
    /**
     * Filled by loadEpisodes, loadReplayExtras and onFipData, cleared by loadFip, and read by
     * playNextContent and when a VOD player is created.
     */
    private var nextFipData: FipData? = null

    // Elapsed time of the countdown before the next content starts, in milliseconds
    private var countdownElapsed = 0f
    /**
     * Lives inside concatAdapter and receives the loaded details, parent subtitle and playable
     * options.
     */
    private var detailsAdapter: DetailsAdapter? = null
    /**
     * Holds the last similars list appended to concatAdapter; each load of bonuses, episodes or
     * recommendations replaces it.
     */
    private var similarsAdapter: SimilarsAdapter? = null
    /**
     * Root adapter of the list: the details adapter comes first, and similars adapters are
     * appended as their requests answer, in arrival order.
     */
    private var concatAdapter: ConcatAdapter? = null
    /**
     * The sheet last shown; a visible one is dismissed before another opens, on configuration
     * change, and when a new item loads.
     */
    private var bottomSheet: ExpandedBottomSheetDialogFragment? = null
    /**
     * Child player inside R.id.player_container; null before creation and after
     * removePlayerFragment, for example while casting.
     */
    private var playerFragment: AbstractPlayerFragment? = null
    /**
     * Playback position saved when the local player is removed; a cast start uses it only when it
     * is positive, else it starts at 0.
     */
    private var resumePosition: Long? = null
    /**
     * This flag and isViewCreated can be set in either order; onReady acts only when both are
     * true.
     */
    private var isActivityCreated = false
    private var isViewCreated = false
    /**
     * Updated from the active-account observer; for non-bonus content canPlay needs it.
     */
    private var isLoggedIn = false

    private val viewModel: FipPlayerViewModel by viewModels { FipPlayerViewModel.provideFactory() }

    private val settingsViewModel: PlayerSettingsViewModel by viewModels { PlayerSettingsViewModel.getFactory() }

    private val castViewModel: CastViewModel by viewModels { CastViewModel.FACTORY }

    /**
     * Message 1 is one countdown tick, posted every 1000 ms by updateCountdown; returning false
     * for other messages passes them on to the Handler's own handling.
     */
    private val countdownHandler = Handler(Looper.getMainLooper()) { message ->
        if (message.what == 1) {
            updateCountdown()
            true
        } else {
            false
        }
    }

    /**
     * Registered in onResume while casting and when a session connects, unregistered in onPause.
     */
    private val remoteMediaClientCallback = object : RemoteMediaClient.Callback() {
        override fun onMetadataUpdated() {
            // Metadata changes refresh the cast panel only when this content may be played at all.
            if (canPlay()) {
                updateCastState()
            }
        }

        override fun onQueueStatusUpdated() {
            // A queue status change is checked for an idle player, which means playback on the
            // device ended.
            onRemoteStatusUpdated()
        }
    }

    /**
     * Added to the cast session manager in onResume and removed in onPause, so session changes
     * while paused are missed and onResume catches up.
     */
    private val castSessionListener = object : CastSessionListener() {
        override fun onSessionConnected(session: CastSession) {
            // On connect, a playable item loses its local player (the position is saved first) and
            // shows the cast state instead.
            if (canPlay()) {
                removePlayerFragment()
                updateCastState()
            }
            // The media callback is registered on every connect, whether or not this item can
            // play.
            CastHelper.getRemoteMediaClient()?.registerCallback(remoteMediaClientCallback)
        }

        override fun onSessionDisconnected(castSession: CastSession) {
            // On disconnect the local player is removed and the panel offers Play here, so the
            // user restarts locally by hand.
            if (canPlay()) {
                removePlayerFragment()
                showCastMessage(null, showPlayHereButton = true)
            }
        }
    }

    /**
     * The analytics event name depends on autoPlay: the card's next listener passes true and the
     * end of the countdown passes false.
     */
    private fun playNextContent(autoPlay: Boolean) {
        val next = nextFipData
        if (next != null) {
            val eventName = if (autoPlay) {
                getString(R.string.analytics_fip_next_autoplay)
            } else {
                getString(R.string.analytics_fip_next_click)
            }
            val extras = HashMap<String, String>()
            extras["next"] = next.id
            EventTracker.trackEvent(eventName, extras = extras)
            playFip(next)
        }
        // Runs even when there is no next item, so the card and any queued tick are cleared either
        // way.
        hideNextContent()
    }

    private fun removePlayerFragment() {
        if (isAdded) {
            val player = playerFragment
            if (player != null && player.isAdded) {
                // The position is read before stopPlayback so it matches where playback stood when
                // removed.
                resumePosition = playerFragment?.playbackPosition
                playerFragment?.stopPlayback()
                // Plain commit is asynchronous; the reference is cleared right away, so later code
                // already sees no player.
                childFragmentManager.beginTransaction().remove(playerFragment!!).commit()
                playerFragment = null
            }
            // The poster returns whenever the fragment is added, even when there was no player to
            // remove.
            binding?.posterImage?.show()
        }
    }

    /**
     * The provider inflates nothing and handles only menu_share; tied to viewLifecycleOwner at
     * CREATED, it is removed when the view lifecycle falls below that state.
     */
    private fun setupMenu() {
        val menuHost = requireActivity() as MenuHost
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onPrepareMenu(menu: Menu) {
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return if (menuItem.itemId == R.id.menu_share) {
                    // The share click counts as handled even while contentDetails is still null,
                    // in which case nothing is shared.
                    contentDetails?.let { content ->
                        if (content.isBonus) {
                            EventTracker.trackEvent(getString(R.string.analytics_fip_share_bonus))
                            shareContent(content, PlayerScreen.FIP_PLAYER_BONUS)
                        } else {
                            EventTracker.trackEvent(getString(R.string.analytics_fip_share))
                            shareContent(content, PlayerScreen.FIP_PLAYER)
                        }
                    }
                    true
                } else {
                    false
                }
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            }
        }, viewLifecycleOwner, Lifecycle.State.CREATED)
    }

    /**
     * The first call creates a BonusPlayerFragment with the details and streams as arguments;
     * later calls push the streams to the existing player, and nothing happens if the existing
     * player is a VOD player.
     */
    private fun showBonusPlayer(streams: List<Gen8Stream>) {
        binding?.posterImage?.invisible()
        hideCastMessage()
        val player = playerFragment
        if (player == null) {
            playerFragment = BonusPlayerFragment().also {
                it.arguments = BonusPlayerFragment.bundle(contentDetails, streams)
            }
            playerFragment?.setPlayerListener(this)
            childFragmentManager.beginTransaction().replace(R.id.player_container, playerFragment!!).commit()
        } else {
            (player as? BonusPlayerFragment)?.showBonusStreams(streams, contentDetails)
        }
    }

    /**
     * One panel with three button modes: cast button, Play here button, or none; the cast button
     * wins when both flags are true.
     */
    private fun showCastMessage(
        message: String?,
        showCastButton: Boolean = false,
        showPlayHereButton: Boolean = false,
    ) {
        binding?.messageLayout?.root?.show()
        if (showCastButton) {
            binding?.messageLayout?.playHereButton?.gone()
            binding?.messageLayout?.castButton?.show()
        } else if (showPlayHereButton) {
            binding?.messageLayout?.castButton?.gone()
            binding?.messageLayout?.playHereButton?.show()
        } else {
            binding?.messageLayout?.castButton?.gone()
            binding?.messageLayout?.playHereButton?.gone()
        }
        binding?.messageLayout?.messageText?.text = message
        // Marquee scrolling lets a long device or status message fit on one line.
        binding?.messageLayout?.messageText?.startMarquee()
    }

    /**
     * A visible login layout also stops showError from showing anything, so the prompt is not
     * covered by an error.
     */
    private fun showLoginPrompt() {
        binding?.loginLayout?.root?.show()
        playerFragment?.hideProgress()
        playerFragment?.hideControls()
    }

    /**
     * Creates a player without arguments, with its type chosen by isBonus at call time. commitNow
     * makes the child exist before the call returns, unlike the commits in showVodPlayer and
     * showBonusPlayer.
     */
    private fun addPlayerFragment() {
        if (isAdded) {
            if (playerFragment == null) {
                val player: AbstractPlayerFragment = if (isBonus()) {
                    BonusPlayerFragment()
                } else {
                    VodPlayerFragment()
                }
                playerFragment = player
                player.setPlayerListener(this)
                childFragmentManager.beginTransaction().replace(R.id.player_container, playerFragment!!).commitNow()
            }
            binding?.posterImage?.invisible()
        }
    }

    /**
     * Creates a VodPlayerFragment with the details and playable item on the first call and hands
     * it the current next item; later calls only update the content of an existing VOD player.
     */
    private fun showVodPlayer(playableItem: PlayableItem) {
        binding?.posterImage?.invisible()
        hideCastMessage()
        val player = playerFragment
        if (player == null) {
            playerFragment = VodPlayerFragment().also {
                it.arguments = VodPlayerFragment.createArguments(contentDetails, playableItem)
            }
            (playerFragment as VodPlayerFragment).setListener(nextFipData)
            playerFragment?.setPlayerListener(this)
            childFragmentManager.beginTransaction().replace(R.id.player_container, playerFragment!!).commit()
        } else {
            (player as? VodPlayerFragment)?.updateContent(playableItem, contentDetails)
        }
    }

    /**
     * A null playable item does nothing. Otherwise the details are turned into player content with
     * the item's store and the offer id of an available VOD offer, when the option is a product
     * that has one.
     */
    private fun castVod(playableItem: PlayableItem?) {
        if (playableItem != null) {
            val playerContent = contentDetails?.let { content ->
                content.toPlayerContent(
                    playableItem.store,
                    (playableItem.option as? ContentOptionProduct)?.findAvailableVodOffer()?.offerId
                )
            }
            // The stream answer starts the cast on success; a failure is tracked and shown as a
            // message.
            viewModel.getVodStream(playerContent, playableItem).observe(viewLifecycleOwner) { result ->
                when (result) {
                    is DataResult.Success -> {
                        castViewModel.startVodCast(
                            requireActivity(),
                            contentDetails,
                            playableItem,
                            result.result,
                            resumePosition?.takeIf { it > 0L } ?: 0L,
                            CastViewModel.CastVodType.VOD
                        )
                        showCastMessage(getString(R.string.cast_playing_on, CastHelper.getDeviceName()))
                    }

                    is DataResult.Failure -> {
                        val extras = HashMap<String, String>()
                        extras["playableContext"] = playableItem.playableContext.toString()
                        // The product id is sent as an empty string when the item has no option.
                        extras["productId"] = playableItem.option?.productId ?: ""
                        EventTracker.trackError(result.error, getString(R.string.analytics_fip_cast_error), extras)
                        val message = MessageBuilder()
                            .setText(getString(R.string.cast_error_message))
                            .setIcon(R.color.error_icon_tint, R.drawable.ic_error)
                        messageViewModel.postMessage(message)
                    }
                }
            }
        }
    }

    /**
     * Three states: media loading shows the loading text; loaded media is compared with this item;
     * anything else hides the panel.
     */
    private fun updateCastState() {
        if (isAdded) {
            if (CastHelper.isLoadingMedia()) {
                showCastMessage(CastHelper.getLoadingMessage(requireContext()))
            } else if (CastHelper.hasMediaLoaded()) {
                val castContentId = CastHelper.getCurrentContentId()
                val castContentType = CastHelper.getCurrentContentType()
                // && binds tighter than ||, so the type check reads (not bonus and "catchup") or
                // (bonus and "other"). For example, this bonus id cast as "catchup" gets the
                // other-content message with a cast button.
                if (castContentId == contentDetails?.id &&
                    (!isBonus() && castContentType == "catchup" || isBonus() && castContentType == "other")
                ) {
                    showCastMessage(CastHelper.getPlayingMessage(requireContext()))
                } else {
                    showCastMessage(CastHelper.getOtherContentMessage(requireContext()), showCastButton = true)
                }
            } else {
                hideCastMessage()
            }
        }
    }

    /**
     * The details are stored first because initPlayer, updatePoster and isBonus all read them.
     * With null content only the player and poster are refreshed.
     */
    private fun onContentDetailsLoaded(content: ContentDetails?) {
        contentDetails = content
        initPlayer()
        updatePoster()
        if (content != null) {
            NavigationHelper.setActionBarTitle(activity as? MainActivity, content.title)
            val store = content.storeId?.let { viewModel.getStore(it) }
            (playerFragment as? VodPlayerFragment)?.setContentDetail(content)
            (playerFragment as? BonusPlayerFragment)?.setContentDetail(content)
            detailsAdapter?.bind(content, store)
            ContentTypeParser.parse(content.type)
            // The checks run in order, so a bonus episode loads bonuses and never episodes.
            if (content.isBonus) {
                loadBonuses(content)
            } else if (content.isEpisode) {
                loadEpisodes(content)
            } else if (content.isReplay) {
                loadReplayExtras(content)
            }
            // The playback session gets the store name, or null when there is no store id or no
            // store is found.
            PlaybackSession.getInstance().setCurrentContent(content, store?.name)
        }
    }

    /**
     * Only streams passing isSupported are sent; when the details have no streams at all this ends
     * in showError instead.
     */
    private fun castBonus() {
        val streams = contentDetails?.streams
        if (streams != null) {
            val supportedStreams = streams.filter { it.isSupported() }
            var store: Store? = null
            val storeId = contentDetails?.storeId
            if (storeId != null) {
                store = viewModel.getStore(storeId)
            }
            viewModel.getBonusStream(MediaContent.fromVideo(contentDetails, store), supportedStreams)
                .observe(viewLifecycleOwner) { result ->
                    when (result) {
                        is DataResult.Success -> {
                            castViewModel.startVodCast(
                                requireActivity(),
                                contentDetails,
                                mediaStream = result.result,
                                position = resumePosition?.takeIf { it > 0L } ?: 0L,
                                castVodType = CastViewModel.CastVodType.BONUS
                            )
                            showCastMessage(getString(R.string.cast_playing_on, CastHelper.getDeviceName()))
                            // After a successful bonus cast the saved position is cleared, so the
                            // next cast starts from the beginning.
                            resumePosition = 0L
                        }

                        is DataResult.Failure -> {
                            val message = MessageBuilder()
                                .setText(getString(R.string.cast_error_message))
                                .setIcon(R.color.error_icon_tint, R.drawable.ic_error)
                            messageViewModel.postMessage(message)
                        }
                    }
                }
            return
        }
        showError()
    }

    /**
     * Clears all per-item state before loading. The adapters are rebuilt by loadContent, and an
     * existing player is only reset, not replaced. For series and seasons loadContent calls back
     * here with the resolved item.
     */
    private fun loadFip(fip: FipData?) {
        bottomSheet?.takeIf { it.isVisible }?.dismiss()
        fipData = fip
        contentDetails = null
        nextFipData = null
        detailsAdapter = null
        similarsAdapter = null
        concatAdapter = null
        (playerFragment as? VodPlayerFragment)?.reset()
        (playerFragment as? BonusPlayerFragment)?.reset()
        updatePoster()
        loadContent()
    }

    /**
     * Casting ends the countdown at once. Otherwise one tick shows the elapsed value and queues
     * the next tick. Trace: the card appears at 0, ticks show 0 to 14000, and the tick about 15 s
     * later finds 15000 (not below 15000) and plays the next item.
     */
    private fun updateCountdown() {
        if (isAdded) {
            if (CastHelper.isCastConnected()) {
                onComplete()
            } else if (countdownElapsed < 15000f) {
                // Clear any pending tick first so only one is ever queued. Without this, a call
                // from onFipData during a running countdown would double its speed.
                countdownHandler.removeMessages(1)
                binding?.nextContentView?.setProgressValue(countdownElapsed)
                countdownHandler.sendEmptyMessageDelayed(1, 1000L)
                countdownElapsed += 1000f
            } else {
                playNextContent(false)
            }
        }
    }

    /**
     * While casting, a playable item only shows the cast state; otherwise a playable item gets a
     * local player. This runs from onViewCreated using fipData alone and again once details load.
     */
    private fun initPlayer() {
        if (CastHelper.isCastConnected()) {
            if (canPlay()) {
                updateCastState()
            }
        } else if (canPlay()) {
            addPlayerFragment()
        }
    }

    /**
     * Only an idle player state counts as ended; a missing status or any other state changes
     * nothing.
     */
    private fun onRemoteStatusUpdated() {
        if (isAdded) {
            val mediaStatus = CastHelper.getRemoteMediaClient()?.getMediaStatus()
            if (mediaStatus != null && mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                showCastMessage(
                    getString(R.string.cast_playback_ended, CastHelper.getDeviceName()),
                    showCastButton = true
                )
            }
        }
    }

    /**
     * Image order: the details' landscape backdrop, then the item's landscape image, then the
     * details' square image. The player's thumbnail and the poster get the same URL; Glide shows
     * the placeholder for a null or failed URL.
     */
    private fun updatePoster() {
        val fip = fipData
        val fipImageUrl = if (fip != null && fip.images.isNotEmpty()) {
            // Only entries of type app.catalog.Image take part; other image types in the list are
            // skipped.
            fipData?.images?.filterIsInstance<app.catalog.Image>()?.findBackdropUrl(requireContext())
        } else {
            null
        }
        val imageUrl = contentDetails?.images?.findBackdropUrl(requireContext())
            ?: fipImageUrl
            ?: contentDetails?.images?.findImageUrl(requireContext())
        playerFragment?.loadThumbnail(imageUrl)
        binding?.posterImage?.let {
            Glide.with(this).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.placeholder_fip).error(R.drawable.placeholder_fip).into(it)
        }
    }

    /**
     * Nothing is shown while the login layout is visible, or when there is no view. Otherwise the
     * same text goes inline and into a snackbar message, with a default text when none is given.
     */
    private fun showError(message: String? = null) {
        playerFragment?.hideProgress()
        val loginRoot = binding?.loginLayout?.root
        if (loginRoot != null && loginRoot.visibility != View.VISIBLE) {
            binding?.errorText?.show()
            val errorMessage = message ?: getString(R.string.player_error_default)
            binding?.errorText?.text = errorMessage
            val snackMessage = MessageBuilder().setText(errorMessage).setIcon(R.color.error_icon_tint, R.drawable.ic_error)
            messageViewModel.postMessage(snackMessage)
        }
    }

    /**
     * Tablets get the margin directly. Phones get a window-insets listener that adds the status
     * bar height, except that 0 means no offset at all. Example: 56 px plus a 24 px status bar
     * gives a top margin of 80 px.
     */
    private fun updateTopMargin(topMargin: Int) {
        if (ResourceUtil.isTablet(requireContext())) {
            binding?.rootLayout?.setMargins(top = topMargin)
        } else {
            binding?.rootLayout?.let { layout ->
                ViewCompat.setOnApplyWindowInsetsListener(layout) { _, windowInsets ->
                    val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
                    if (topMargin == 0) {
                        layout.setMargins(top = topMargin)
                    } else {
                        layout.setMargins(top = insets.top + topMargin)
                    }
                    // Returning CONSUMED keeps the insets from reaching child views; each call
                    // replaces the earlier listener on the layout.
                    WindowInsetsCompat.CONSUMED
                }
            }
        }
    }

    private fun readArguments() {
        val arguments = arguments
        if (arguments != null && arguments.containsKey("bkp_fipdata")) {
            // The compat helper reads the typed Parcelable; fipData stays unchanged when the key
            // is absent.
            fipData = arguments.getParcelableCompat("bkp_fipdata", FipData::class.java)
        }
    }

    /**
     * Guidelines move only on tablets.
     */
    private fun updateGuidelines(orientation: Int) {
        if (ResourceUtil.isTablet(requireContext())) {
            binding?.rootLayout?.let { layout ->
                val constraintSet = ConstraintSet()
                // Cloning the live layout keeps every other constraint, and onWindowed calls this
                // after fullscreen has moved the guidelines to 0 and 1.
                constraintSet.clone(layout)
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    constraintSet.setGuidelinePercent(
                        R.id.guideline_start,
                        ResourcesCompat.getFloat(resources, R.dimen.guideline_start_landscape)
                    )
                    constraintSet.setGuidelinePercent(
                        R.id.guideline_end,
                        ResourcesCompat.getFloat(resources, R.dimen.guideline_end_landscape)
                    )
                } else {
                    constraintSet.setGuidelinePercent(
                        R.id.guideline_start,
                        ResourcesCompat.getFloat(resources, R.dimen.guideline_start_portrait)
                    )
                    constraintSet.setGuidelinePercent(
                        R.id.guideline_end,
                        ResourcesCompat.getFloat(resources, R.dimen.guideline_end_portrait)
                    )
                }
                constraintSet.applyTo(layout)
            }
        }
    }

    /**
     * Bonus content needs no login. Example: an available non-bonus item with the user logged out
     * gives false.
     */
    private fun canPlay(): Boolean = isAvailable() && (isBonus() || isLoggedIn)

    /**
     * While casting, only the panel is refreshed, because casting starts from the cast button. A
     * missing playable item shows an error naming the title when it is known.
     */
    private fun playVod(playableItem: PlayableItem?) {
        if (CastHelper.isCastConnected()) {
            updateCastState()
        } else if (playableItem != null) {
            showVodPlayer(playableItem)
        } else {
            val title = fipData?.title
            if (title != null) {
                showError(getString(R.string.fip_unavailable_format, title))
                return
            }
            showError()
        }
    }

    /**
     * While casting only the panel is refreshed; otherwise the supported streams go to the bonus
     * player, or an error shows when the details have no streams.
     */
    private fun playBonus() {
        if (CastHelper.isCastConnected()) {
            updateCastState()
        } else {
            val streams = contentDetails?.streams
            if (streams != null) {
                showBonusPlayer(streams.filter { it.isSupported() })
                return
            }
            showError()
        }
    }

    private fun hideCastMessage() {
        binding?.messageLayout?.root?.gone()
    }

    /**
     * Pending ticks are removed first so none can show the card again. The elapsed value returns
     * to 0, which also stops onControllerVisibilityChanged from toggling the card.
     */
    private fun hideNextContent() {
        countdownHandler.removeMessages(1)
        if (isAdded) {
            binding?.nextContentGroup?.gone()
        }
        countdownElapsed = 0f
    }

    /**
     * Whichever of onViewCreated and the activity's onCreate comes second runs this. Each emission
     * of the active account sets the login flag and calls loadContent again, so logging in or out
     * reloads the page.
     */
    private fun onReady() {
        if (isActivityCreated && isViewCreated) {
            OrientationManager.getInstance(requireActivity()).enable()
            onWindowed()
            viewModel.getActiveAccount().observe(viewLifecycleOwner) { account: ActiveAccount? ->
                isLoggedIn = account != null
                loadContent()
            }
            binding?.loginLayout?.accountCreationButton?.setOnClickListener {
                EventTracker.trackEvent(getString(R.string.analytics_fip_account_creation))
                findNavController().navigateIfChanged(R.id.action_account_creation)
            }
            binding?.loginLayout?.loginButton?.setOnClickListener {
                EventTracker.trackEvent(getString(R.string.analytics_fip_login))
                findNavController().navigateIfChanged(R.id.action_login)
            }
        }
    }

    /**
     * Either source marking bonus is enough, so this works before details arrive.
     */
    private fun isBonus(): Boolean =
        contentDetails?.isBonus == true || fipData?.isBonus == true

    /**
     * Playable details win; otherwise the item's own availability flag decides.
     */
    private fun isAvailable(): Boolean {
        val content = contentDetails
        if (content != null && content.isPlayable()) {
            return true
        }
        return fipData?.isAvailable == true
    }

    /**
     * Returns false only when the details are null or playable and the item is null or available;
     * non-playable details always count as unavailable.
     */
    private fun isUnavailable(): Boolean {
        val content = contentDetails
        if (content == null || content.isPlayable()) {
            val fip = fipData
            if (fip == null || fip.isAvailable) {
                return false
            }
        }
        return true
    }

    /**
     * On failure the item is converted to details and used instead, but content stays null, so the
     * parent lookup is skipped. The result branches in order: unavailable, bonus, logged in, else
     * login prompt.
     */
    private fun loadContentDetails(contentId: String, universe: Universe) {
        viewModel.getContentDetails(contentId, universe).observe(viewLifecycleOwner) { result ->
            val content: ContentDetails? = when (result) {
                is DataResult.Success -> result.result.also { onContentDetailsLoaded(it) }
                is DataResult.Failure -> {
                    onContentDetailsLoaded(fipData?.toModel())
                    null
                }
            }
            if (isUnavailable()) {
                EventTracker.trackScreen(getString(R.string.analytics_fip_unavailable))
                binding?.unavailableLayout?.root?.show()
                playerFragment?.hideProgress()
                playerFragment?.hideControls()
            } else if (isBonus()) {
                // The panel buttons are rebound on each result so they act on the current item.
                binding?.messageLayout?.castButton?.setOnClickListener { castBonus() }
                binding?.messageLayout?.playHereButton?.setOnClickListener {
                    hideCastMessage()
                    playBonus()
                }
                // While casting, the bonus is not played locally; the user picks cast or Play here
                // from the panel.
                if (!CastHelper.isCastConnected()) {
                    playBonus()
                }
                val parentId = content?.parentId
                if (parentId != null) {
                    // The parent details fill the subtitle and parentContent; a failed request
                    // sets both to null.
                    viewModel.getContentDetails(parentId, universe).observe(viewLifecycleOwner) { parentResult ->
                        val parent = (parentResult as? DataResult.Success)?.result
                        parentContent = parent
                        detailsAdapter?.updateSubtitle(parent)
                    }
                } else {
                    parentContent = null
                    detailsAdapter?.updateSubtitle(null)
                }
            } else if (isLoggedIn) {
                loadPlayableCatalog(contentId, universe)
            } else {
                showLoginPrompt()
            }
        }
    }

    /**
     * Series items resolve to another item through getFip, and seasons do the same with REPLAY as
     * the default asset type; loadFip then runs this again with the result. A null answer reaches
     * the null branch and shows an error. Other types build the list and request details, with
     * PROVIDER as the default universe.
     */
    private fun loadContent() {
        playerFragment?.showProgress()
        playerFragment?.hideControls()
        binding?.errorText?.gone()
        val fip = fipData
        if (fip != null) {
            when (ContentTypeParser.parse(fip.type)) {
                MediaContentType.SERIE -> {
                    viewModel.getFip(fip.id).observe(viewLifecycleOwner) { response ->
                        loadFip(response?.toFipData())
                    }
                }

                MediaContentType.SEASON -> {
                    viewModel.getFip(fip.id, fip.assetType ?: ItemKind.REPLAY).observe(viewLifecycleOwner) { response ->
                        loadFip(response?.toFipData())
                    }
                }

                else -> {
                    val store = fip.storeId?.let { viewModel.getStore(it) }
                    val adapter = DetailsAdapter(requireContext(), fip, this, store)
                    detailsAdapter = adapter
                    val concat = ConcatAdapter(adapter)
                    concatAdapter = concat
                    binding?.recyclerView?.adapter = concat
                    loadContentDetails(fip.id, fip.universe ?: Universe.PROVIDER)
                }
            }
        } else {
            playerFragment?.hideProgress()
            showError()
        }
    }

    private fun loadPlayableCatalog(contentId: String, universe: Universe) {
        viewModel.getPlayableCatalog(contentId, universe).observe(viewLifecycleOwner) { result ->
            when (result) {
                is DataResult.Success -> {
                    // Only the first playable entry is used, for local play and for cast; an empty
                    // list gives null, and playVod then shows an error.
                    val playableItem = result.result.items.firstOrNull()
                    binding?.messageLayout?.castButton?.setOnClickListener { castVod(playableItem) }
                    binding?.messageLayout?.playHereButton?.setOnClickListener {
                        hideCastMessage()
                        playVod(playableItem)
                    }
                    if (!CastHelper.isCastConnected()) {
                        playVod(playableItem)
                    }
                    detailsAdapter?.updateOptions(result.result)
                }

                is DataResult.Failure -> {
                    val error = result.error
                    if (error is DataError.AppError<*>) {
                        // A failure caused by AbortNoUserError stays silent; any other failure
                        // shows the default error.
                        if (error.appError !is ApiError.AbortNoUserError) {
                            showError()
                        }
                    } else {
                        showError()
                    }
                }
            }
        }
    }

    /**
     * Lists the other bonuses of the same parent, leaving out the one playing; without a parent
     * id, or with a failed or empty answer, nothing is added.
     */
    private fun loadBonuses(content: ContentDetails) {
        val parentId = content.parentId
        if (parentId != null) {
            viewModel.getBonuses(parentId).observe(viewLifecycleOwner) { result ->
                if (result is DataResult.Success) {
                    val otherContents = result.result.filter { it.id != content.id }
                    if (otherContents.isNotEmpty()) {
                        val adapter = SimilarsAdapter(this, this)
                        adapter.setContentDetails(otherContents)
                        concatAdapter?.addAdapter(adapter)
                        similarsAdapter = adapter
                    }
                }
            }
        }
    }

    /**
     * Two independent requests: the next item, passed on to a VOD player, and recommendations
     * appended as a similars list when not empty.
     */
    private fun loadReplayExtras(content: ContentDetails) {
        viewModel.getNextContent(content).observe(viewLifecycleOwner) { next ->
            val nextFip = next?.toFipData()
            nextFipData = nextFip
            (playerFragment as? VodPlayerFragment)?.setListener(nextFip)
        }
        viewModel.getRecommendations(content).observe(viewLifecycleOwner) { contents ->
            if (contents.isNotEmpty()) {
                val adapter = SimilarsAdapter(this, this)
                adapter.setSimilars(contents)
                concatAdapter?.addAdapter(adapter)
                similarsAdapter = adapter
            }
        }
    }

    /**
     * The first episode returned becomes the next item and the whole list is appended; failures
     * and empty lists change nothing.
     */
    private fun loadEpisodes(content: ContentDetails) {
        viewModel.getEpisodes(content).observe(viewLifecycleOwner) { result ->
            if (result is DataResult.Success) {
                val episodes = result.result
                if (episodes.isNotEmpty()) {
                    val nextFip = episodes.first().toFipData()
                    nextFipData = nextFip
                    (playerFragment as? VodPlayerFragment)?.setListener(nextFip)
                    val adapter = SimilarsAdapter(this, this)
                    adapter.setContentDetails(episodes)
                    concatAdapter?.addAdapter(adapter)
                    similarsAdapter = adapter
                }
            }
        }
    }

    /**
     * The next card is widened and the toolbar follows the player's controls. The guidelines move
     * to 0 and 1, the 16:9 ratio is dropped, and the player's bottom (ConstraintSet.BOTTOM, 4) is
     * tied to the parent (PARENT_ID, 0), so the player fills the screen.
     */
    override fun onFullscreen() {
        val layoutParams = binding?.nextContentView?.layoutParams
        if (layoutParams != null) {
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.next_content_width_fullscreen)
        }
        binding?.nextContentView?.layoutParams = layoutParams
        val activity = requireActivity() as MainActivity
        activity.setToolbarVisible(playerFragment?.isControllerVisible ?: false)
        binding?.rootLayout?.let { layout ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.setGuidelinePercent(R.id.guideline_start, 0f)
            constraintSet.setGuidelinePercent(R.id.guideline_end, 1f)
            constraintSet.setDimensionRatio(R.id.player_container, null)
            constraintSet.connect(R.id.player_container, 4, 0, 4)
            constraintSet.applyTo(layout)
        }
        binding?.recyclerView?.gone()
        // A top margin of 0 means no status bar offset on phones either.
        updateTopMargin(0)
        (requireActivity() as MainActivity).setFullscreenMode(true, true)
    }

    /**
     * A visible sheet is dismissed before the settings sheet opens, so at most one of them is
     * tracked.
     */
    override fun onMenuClick() {
        bottomSheet?.takeIf { it.isVisible }?.dismiss()
        if (isAdded) {
            val sheet = PlayerSettingsFragment()
            bottomSheet = sheet
            sheet.show(childFragmentManager, null)
        }
    }

    override fun getSelectedAudioTrack(): TrackItem? {
        // The four track getters wrap the settings view model's tracks as TrackItem values; the
        // subtitle selection is read from getDefaultTrack.
        return settingsViewModel.getSelectedTrack()?.let { TrackItem.PlayerMultiLingualTrack(it) }
    }

    override fun getSelectedSubtitle(): TrackItem? {
        return settingsViewModel.getDefaultTrack()?.let { TrackItem.PlayerMultiLingualTrack(it) }
    }

    override fun getAudioTracks(): List<TrackItem> {
        return settingsViewModel.getAudioTracks().map { TrackItem.PlayerMultiLingualTrack(it) }
    }

    override fun getSubtitles(): List<TrackItem> {
        return settingsViewModel.getSubtitleTracks().map { TrackItem.PlayerMultiLingualTrack(it) }
    }

    override fun onActionClick() {
        bottomSheet?.takeIf { it.isVisible }?.dismiss()
        if (isAdded) {
            val sheet = PlayerOptionsFragment()
            bottomSheet = sheet
            sheet.show(childFragmentManager, null)
        }
    }

    fun getStore(storeId: String): Store? {
        return viewModel.getStore(storeId)
    }

    /**
     * Plays a tapped similar item in place on this page.
     */
    override fun onPlay(fipData: FipData) = playFip(fipData)

    override fun onRemove(fipData: FipData) = onFipMoreClicked(fipData)

    override fun onAction() = openContentDetails()

    /**
     * Loads the new item and clears any next-content card and countdown.
     */
    fun playFip(fipData: FipData) {
        loadFip(fipData)
        hideNextContent()
    }

    override fun onAudioTrackSelected(track: TrackItem?) {
        EventTracker.trackEvent(getString(R.string.analytics_player_audio_track), track?.getLabel())
        settingsViewModel.selectAudioOption(track)
    }

    /**
     * The sheet's play action calls the four-argument loadContent with the details' id and
     * universe and the from-start flag, not this class's loadContent; the channel actions do
     * nothing.
     */
    fun onFipMoreClicked(fipData: FipData) {
        val sheet = FipActionsBottomSheet.newInstance(fipData)
        sheet.setListener(object : FipActionsListener {
            override fun onShareClicked(contentDetails: ContentDetails) {
                EventTracker.trackEvent(getString(R.string.analytics_fip_actions_share))
                shareContent(contentDetails, PlayerScreen.FIP_PLAYER)
            }

            override fun onPlayClicked(contentDetails: ContentDetails, fromStart: Boolean) {
                EventTracker.trackEvent(getString(R.string.analytics_fip_actions_play))
                loadContent(contentDetails.id, null, contentDetails.universe, fromStart)
            }

            override fun onChannelClicked(channelEpgId: String) {
            }

            override fun onChannelProgramClicked(channelEpgId: String) {
            }
        })
        EventTracker.trackEvent(getString(R.string.analytics_fip_actions_open))
        sheet.show(childFragmentManager, FipPlayerFragment::class.java.simpleName)
    }

    /**
     * The parent page is opened when parent details are known and a navigator is present.
     * Otherwise the season page opens when a season id exists; the type is set to the season value
     * only then.
     */
    fun openContentDetails() {
        val content = contentDetails ?: return
        val parent = parentContent
        if (parent != null) {
            val bundle = FipDetailsFragment.newArguments(
                FipData(
                    id = parent.id,
                    title = parent.title,
                    universe = content.universe,
                    context = content.context,
                    type = parent.type,
                    storeId = content.storeId
                )
            )
            val callback = navigationCallback
            if (callback != null) {
                callback.navigateToFipDetails(bundle, true)
                return
            }
        }
        val seasonId = content.seasonId
        val seasonTitle = content.seasonTitle
        val kind = if (!TextUtils.isEmpty(content.seasonId)) MediaContentType.SEASON.value else null
        if (!TextUtils.isEmpty(seasonId)) {
            val bundle = FipDetailsFragment.newArguments(
                FipData(
                    id = seasonId!!,
                    title = seasonTitle,
                    universe = content.universe,
                    context = content.context,
                    type = kind,
                    storeId = content.storeId,
                    seriesId = content.seriesId
                )
            )
            navigationCallback?.navigateToFipDetails(bundle, true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Observing the activity lifecycle delivers onCreate(owner) once the activity is created,
        // at once if it already is.
        activity?.lifecycle?.addObserver(this)
        navigationCallback = context as? FipNavigator
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any open sheet is dismissed; the windowed layout is reapplied only when there is no
        // player.
        bottomSheet?.takeIf { it.isVisible }?.dismiss()
        if (playerFragment == null) {
            onWindowed()
        }
    }

    /**
     * This is the lifecycle observer callback, not Fragment.onCreate. The observer removes itself
     * so this runs once, then marks the activity created and tries onReady.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
        activity?.lifecycle?.removeObserver(this)
        isActivityCreated = true
        onReady()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFipPlayerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Clearing the view flag makes onReady wait for the next onViewCreated; the countdown is
     * stopped and the list adapter detached before the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
        hideNextContent()
        binding?.recyclerView?.adapter = null
        concatAdapter = null
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        navigationCallback = null
    }

    /**
     * Both cast listeners are removed while paused; onResume adds them back and catches up on
     * state.
     */
    override fun onPause() {
        super<ContentFragment>.onPause()
        CastHelper.getRemoteMediaClient()?.unregisterCallback(remoteMediaClientCallback)
        CastContext.getSharedInstance()?.getSessionManager()?.removeSessionManagerListener(castSessionListener)
    }

    /**
     * While casting, the media callback is registered again and the panel and idle state are
     * refreshed. When not casting, a playable item without a player keeps a visible panel but
     * switches it to the Play here button.
     */
    override fun onResume() {
        super<ContentFragment>.onResume()
        if (CastHelper.isCastConnected()) {
            CastHelper.getRemoteMediaClient()?.registerCallback(remoteMediaClientCallback)
            if (canPlay()) {
                updateCastState()
            }
            onRemoteStatusUpdated()
        } else if (canPlay() && playerFragment == null) {
            val messageRoot = binding?.messageLayout?.root
            if (messageRoot != null && messageRoot.visibility == View.VISIBLE) {
                showCastMessage(null, showPlayHereButton = true)
            }
        }
        // The session listener is added in every case, so disconnects while resumed are seen.
        CastContext.getSharedInstance()?.getSessionManager()?.addSessionManagerListener(castSessionListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.trackScreen(getString(R.string.analytics_fip_player_screen), isFirstView = true)
        setupMenu()
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext(), 1, false)
        binding?.nextContentView?.nextEpisodeViewListener = object : NextEpisodeViewListener {
            override fun onNext() {
                playNextContent(true)
            }

            override fun onClose() {
                hideNextContent()
            }
        }
        // The arguments must be read before initPlayer, whose canPlay check depends on fipData;
        // onReady comes last, once the view is set up.
        readArguments()
        initPlayer()
        updateGuidelines(resources.configuration.orientation)
        isViewCreated = true
        onReady()
    }

    override fun onStopped() {
    }

    /**
     * Restarts whichever player type is present; with no player nothing happens.
     */
    override fun onReload() {
        (playerFragment as? VodPlayerFragment)?.start()
        (playerFragment as? BonusPlayerFragment)?.play()
    }

    override fun onError(message: String) {
        if (isAdded) {
            playerFragment?.showMessage(message)
        }
    }

    /**
     * Ends the countdown and hides the card; updateCountdown also calls this when a cast connects.
     */
    override fun onComplete() {
        hideNextContent()
    }

    /** The next-episode card, while its countdown runs, gives way to the player's controls. */
    override fun onControllerVisibilityChanged(visible: Boolean) {
        // The countdown sets elapsed to 1000 on its first tick, so the check holds for the whole
        // countdown and fails once hideNextContent resets it.
        if (countdownElapsed > 0f) binding?.nextContentGroup?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    override fun onSubtitleSelected(track: TrackItem?) {
        EventTracker.trackEvent(getString(R.string.analytics_player_subtitle_track), track?.getLabel())
        settingsViewModel.selectSubtitleOption(track)
    }

    /**
     * Stores the next item, fills the card, shows it unless the controls are visible, and starts
     * the countdown. A second call keeps the elapsed time and only swaps the data, because
     * updateCountdown drops the queued tick.
     */
    override fun onFipData(fipData: FipData) {
        super.onFipData(fipData)
        nextFipData = fipData
        binding?.nextContentView?.setData(NextContentView.NextEpisodeData(fipData.title, fipData.images))
        if (playerFragment?.isControllerVisible != true) binding?.nextContentGroup?.show()
        EventTracker.trackScreen(getString(R.string.analytics_fip_next_content_screen))
        updateCountdown()
    }

    /**
     * Undoes fullscreen: normal card width, toolbar shown, 16:9 player whose bottom (4) is tied to
     * the content container's top (3), orientation guidelines, list shown, and a top margin of the
     * bottom navigation height.
     */
    override fun onWindowed() {
        val layoutParams = binding?.nextContentView?.layoutParams
        if (layoutParams != null) {
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.next_content_width)
        }
        binding?.nextContentView?.layoutParams = layoutParams
        (requireActivity() as MainActivity).setToolbarVisible(true)
        binding?.rootLayout?.let { layout ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.setDimensionRatio(R.id.player_container, "16:9")
            constraintSet.connect(R.id.player_container, 4, R.id.content_container, 3)
            constraintSet.applyTo(layout)
        }
        updateGuidelines(resources.configuration.orientation)
        binding?.recyclerView?.show()
        updateTopMargin(DimensionHelper.getDimensionAttr(requireContext(), R.attr.bottomNavigationHeight))
        (requireActivity() as MainActivity).setFullscreenMode(false, true)
    }

    /**
     * Wraps a lambda as an Observer; equality and hash use the wrapped function, so two wrappers
     * of the same lambda are equal, as removeObserver needs.
     */
    internal class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(value: Any?) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean =
            other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()

        override fun hashCode(): Int = getFunctionDelegate().hashCode()
    }

    /**
     * Returns the fragment it was given; the store-owner provider that follows takes this as its
     * input.
     */
    class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment = fragment
    }

    /**
     * Every Fragment is a ViewModelStoreOwner, so this cast holds for any fragment returned.
     */
    class StoreOwnerProvider(private val provider: () -> Fragment) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner =
            provider.invoke() as ViewModelStoreOwner
    }

    /**
     * Reads the owner lazily, so the owner is first resolved when the store is asked for.
     */
    class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore =
            owner.value.viewModelStore
    }

    /**
     * Explicit extras win; otherwise the owner's default extras when it has a default factory;
     * otherwise CreationExtras.Empty.
     */
    class CreationExtrasProvider(
        private val provider: (() -> CreationExtras)?,
        private val owner: Lazy<ViewModelStoreOwner>,
    ) : () -> CreationExtras {
        override fun invoke(): CreationExtras {
            val fromStore = provider?.invoke()
            if (fromStore != null) {
                return fromStore
            }
            val hasDefaultProvider = owner.value as? HasDefaultViewModelProviderFactory
            return hasDefaultProvider?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }

    /**
     * The Secondary and Tertiary classes behave exactly like the four providers above.
     */
    class SecondaryFragmentProvider(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment = fragment
    }

    class SecondaryStoreOwnerProvider(private val provider: () -> Fragment) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner =
            provider.invoke() as ViewModelStoreOwner
    }

    class SecondaryViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore =
            owner.value.viewModelStore
    }

    class SecondaryCreationExtrasProvider(
        private val provider: (() -> CreationExtras)?,
        private val owner: Lazy<ViewModelStoreOwner>,
    ) : () -> CreationExtras {
        override fun invoke(): CreationExtras {
            val fromStore = provider?.invoke()
            if (fromStore != null) {
                return fromStore
            }
            val hasDefaultProvider = owner.value as? HasDefaultViewModelProviderFactory
            return hasDefaultProvider?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }

    class TertiaryFragmentProvider(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment = fragment
    }

    class TertiaryStoreOwnerProvider(private val provider: () -> Fragment) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner =
            provider.invoke() as ViewModelStoreOwner
    }

    class TertiaryViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore =
            owner.value.viewModelStore
    }

    class TertiaryCreationExtrasProvider(
        private val provider: (() -> CreationExtras)?,
        private val owner: Lazy<ViewModelStoreOwner>,
    ) : () -> CreationExtras {
        override fun invoke(): CreationExtras {
            val fromStore = provider?.invoke()
            if (fromStore != null) {
                return fromStore
            }
            val hasDefaultProvider = owner.value as? HasDefaultViewModelProviderFactory
            return hasDefaultProvider?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
