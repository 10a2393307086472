/*
 * Runs a player screen's header and the list below it: a banner with two highlight images, the
 * store logo, a muted inline video preview with one action icon, and a RecyclerView fed by
 * AnimationAdapter as a spot list, a grid or a rail. Vertical scrolling builds scrollOffset, and
 * updateParallax turns it into the header's fade and shift; it also pauses playback once the
 * list's index value from the adapter drops to 0.3 or below. A main-looper Handler orders playback
 * through two message codes. After both playStream and attachMediaPlayer have run, a check one
 * second later may start the video. A repeating five-second message keeps calling
 * adapter.resetHighlight while the action icon has any alpha. Player state callbacks switch the
 * banner between the highlight images and the video, and host events go out through a softly held
 * AnimationCallbacks.
 */
package com.beltenia.rmcbfmplay.app.animation

import com.beltenia.rmcbfmplay.cast.MediaRouteActionProviderTheme
import com.google.android.gms.cast.framework.CastButtonFactory
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.C
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.LiveCallback
import callbacks.StoreCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.beltenia.rmcbfmplay.app.widget.AppCachingLinearLayoutManager
import app.ui.binding.PlayerScreenBinding
import app.display.getImageUrl
import app.display.hide
import app.display.setInvisible
import app.display.getThumbnailRatio
import app.display.pickThumbnailRatio
import app.display.LogoImages
import extensions.setRoundedCorners
import app.display.show
import app.catalog2.TextSize
import app.catalog2.ImageFormat
import app.highlight.HighlightScrollListener
import listener.ItemListener
import logging.LoggerFactory
import app.catalog.Content
import app.catalog.Spot
import app.catalog.Store
import app.playback2.ExoMediaPlayer
import player.MediaPlayer2
import resources.R
import player.media.MediaStream
import app.target.TitleLogoTarget
import app.media.HourTicker
import analytics.EventTracker
import tools.ScreenMetrics
import app.media.ScreenUtils
import app.resid.ResourceUtil
import java.lang.ref.SoftReference

/**
 * Presents a spot, grid or rail in animationRecycler under a banner that cross-fades highlight
 * images as the adapter reports horizontal scrolling. Views, handler messages and player listener
 * all run on the main thread.
 */
class AnimationPresenter(
    private val binding: PlayerScreenBinding,
    viewLifecycleOwner: LifecycleOwner,
    animationViewModel: AnimationViewModel,
    storeCallback: StoreCallback,
    liveCallback: LiveCallback,
    private val tablet: Boolean
) : HighlightScrollListener {

    /**
     * Host-side hooks. Every call site reaches them through callbacksRef?.get()?, so a cleared or
     * collected reference silently drops the event.
     */
    interface AnimationCallbacks {

        /**
         * Fired when a highlight scroll comes to rest on an item (weight 0 or 1) that differs from
         * currentContent.
         */
        fun onContentSelected(
            content: Content
        )

        fun onScrollOffsetChanged(
            offset: Int
        )

        fun onStoreNameChanged(
            name: String
        )

        /**
         * Read only by the scroll listener when parallaxActive is set; scrollOffset becomes
         * bannerHeight minus this value.
         */
        fun getHeaderOffset(): Float

        fun onBackClicked()

        fun onRetryClicked()

    }

    /**
     * Bound to the root view's context, so image loads follow that context's lifecycle.
     */
    private val glide: RequestManager
    private val adapter: AnimationAdapter
    private val handler: Handler
    private val playerListener: MediaPlayer2.PlayerListener

    /**
     * A SoftReference lets the host be collected under memory pressure; callers must tolerate
     * get() returning null.
     */
    private var callbacksRef: SoftReference<AnimationCallbacks>? = null
    /**
     * Banner height in pixels, from ScreenMetrics.bannerHeight with the non-player flag. It is
     * refreshed on every configuration change.
     */
    private var bannerHeight: Int = 0
    /**
     * Set by hideHighlight and cleared by showHighlight; onContentScrolled reads it so that
     * scrolling does not bring the images back over a playing video.
     */
    private var highlightHidden: Boolean = false
    /**
     * Top highlight alpha as it was before the latest onContentScrolled update; showHighlight
     * fades the top image back to this value.
     */
    private var savedHighlightAlpha: Float = 0f
    /**
     * Accumulated vertical scroll of animationRecycler in pixels. It is reset to 0 at the top of
     * the list and on each showSpot.
     */
    private var scrollOffset: Int = 0
    /**
     * Cleared after every scroll event. While true, the next event derives scrollOffset from the
     * header offset instead of the accumulated dy.
     */
    private var parallaxActive: Boolean = false
    private var store: Store? = null
    private var spot: Spot? = null
    /**
     * Last item reported through onContentSelected. showSpot uses it to pick the first highlight
     * image when the item is still in the new list.
     */
    private var currentContent: Content? = null
    /**
     * Only the first player passed to attachMediaPlayer is kept, until release nulls it.
     */
    private var mediaPlayer: ExoMediaPlayer? = null
    private var mediaStream: MediaStream? = null
    /**
     * Set by playStream; checkPlaybackStart starts the stream only when this is true.
     */
    private var autoPlay: Boolean = false
    /**
     * Preferred image format for highlight URLs: 16:9 on television, 1:1 elsewhere.
     */
    private var format: ImageFormat
    /**
     * Copy of the spot's item list; advanceFocus walks it by index and isFocused compares
     * positions against it.
     */
    private var contents: List<Content> = ArrayList()

    // When true the player volume is set to 0.
    private var muted: Boolean = true
    /**
     * Index into contents of the focused item, or -1 when none is focused.
     */
    private var focusedIndex: Int = -1

    init {
        glide = Glide.with(binding.root.context)
        format = if (ResourceUtil.isTelevision(binding.root.context)) {
            ImageFormat.FORMAT_16_9
        } else {
            ImageFormat.FORMAT_1_1
        }
        adapter = AnimationAdapter(viewLifecycleOwner, animationViewModel, binding.root.context, storeCallback, liveCallback)
        // Messages are handled on the main thread; handleMessage returns false for unknown codes
        // so they are not consumed.
        handler = Handler(Looper.getMainLooper()) { message ->
            handleMessage(message)
        }

        binding.apply {
            // Play control is this presenter's own action icon, so the player view's built-in
            // controller is turned off.
            animationPlayerView.setUseController(false)
            // The recycler's scroll events drive the parallax, so it should not hand nested
            // scrolls to a parent.
            animationRecycler.isNestedScrollingEnabled = false
        }
        adapter.setHighlightScrollListener(this)
        binding.animationRecycler.adapter = adapter
        // Banner size and constraints are set before any content arrives, so the first layout
        // already has the right player height and side-panel anchoring.
        updateBannerSize()
        updateConstraints(binding.root.resources.configuration.orientation)
        binding.animationPlayerPlayerActionIcon.setRoundedCorners(10f)
        binding.animationPlayerPlayerActionIcon.setOnClickListener { onPlayPauseClick() }
        binding.animationBackButton.setOnClickListener { onBackClick() }
        binding.animationRetryButton.setOnClickListener { onRetryClick() }
        // The header's cast button lists the receivers with the app's selector and chooser, as the toolbar's does.
        CastButtonFactory.setUpMediaRouteButton(binding.root.context.applicationContext, binding.castButton)
        // Dialogs opened from the cast button use the themed factory instead of the default one.
        binding.castButton.dialogFactory = MediaRouteActionProviderTheme.ThemedDialogFactoryProvider()
        binding.animationRecycler.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // dy is signed, so scrolling back down the list reduces the accumulated offset
                    // again.
                    scrollOffset += dy
                    // canScrollVertically(-1) is false at the very top; resetting there drops any
                    // drift from summing dy values.
                    if (!recyclerView.canScrollVertically(-1)) {
                        scrollOffset = 0
                    }
                    callbacksRef?.get()?.let { callbacks ->
                        if (parallaxActive) {
                            scrollOffset = bannerHeight - callbacks.getHeaderOffset().toInt()
                        }
                    }
                    parallaxActive = false
                    // The parallax runs before the host hears the offset, so header alpha and
                    // translation already match the value the host gets.
                    updateParallax()
                    callbacksRef?.get()?.onScrollOffsetChanged(scrollOffset)
                }
            }
        )
        playerListener = object : MediaPlayer2.PlayerListener {
            override fun onError(
                type: MediaPlayer2.ErrorCategory,
                exception: Exception
            ) {
                // On a player error the video is abandoned visually: highlight images fade back in
                // and the play icon returns with a five-second auto-hide.
                showHighlight()
                setControlsVisible()
            }

            override fun onVideoSize(
                width: Int,
                height: Int,
                pixelRatio: Float
            ) {
            }

            override fun onPlaybackStateChanged(
                state: MediaPlayer2.PlaybackState
            ) {
                when (state) {
                    MediaPlayer2.PlaybackState.READY -> {
                        // READY is also reported while paused, so the video is shown only if a
                        // stream is set and the player is actually playing.
                        if (mediaStream != null &&
                            mediaPlayer?.isPlaying() == true
                        ) {
                            hideHighlight()
                            binding.animationPlayerPlayerActionIcon.show()
                            binding.animationPlayerPlayerActionProgress.hide()
                            // The icon shows the sound state, because tapping it while playing
                            // toggles mute rather than pausing.
                            if (muted) {
                                binding.animationPlayerPlayerActionIcon.setImageResource(R.drawable.ic_sound_off)
                            } else {
                                binding.animationPlayerPlayerActionIcon.setImageResource(R.drawable.ic_sound_on)
                            }
                        } else {
                            showHighlight()
                        }
                    }

                    MediaPlayer2.PlaybackState.BUFFERING -> {
                        showHighlight()
                        // setInvisible keeps the icon's layout slot while the progress spinner
                        // takes its place.
                        binding.animationPlayerPlayerActionIcon.setInvisible()
                        binding.animationPlayerPlayerActionProgress.show()
                    }

                    MediaPlayer2.PlaybackState.IDLE -> {
                        showHighlight()
                        // false here means no auto-hide timer is scheduled; the controls
                        // themselves are still updated for the current stream.
                        setControlsVisible(false)
                    }

                    MediaPlayer2.PlaybackState.ENDED -> {
                        setControlsVisible()
                        // Sends the hide message with no delay, so autoHideControls runs on the
                        // next loop pass and then repeats every five seconds while the icon is
                        // visible.
                        handler.sendEmptyMessage(MSG_HIDE_CONTROLS)
                    }
                }
            }
        }
    }

    /**
     * Keeps the first player it is given and registers playerListener once; later calls only
     * reschedule the start check. That check after one second lets either this or playStream
     * arrive first.
     */
    fun attachMediaPlayer(mediaPlayer: ExoMediaPlayer) {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = mediaPlayer
            mediaPlayer.addListener(playerListener)
        }
        handler.sendEmptyMessageDelayed(
            MSG_CHECK_PLAYBACK_START,
            1000
        )
    }

    fun showList() {
        binding.animationProgress.show()
        // Keeps an existing layout manager so that a grid or rail set earlier is not replaced by a
        // plain vertical list.
        if (binding.animationRecycler.layoutManager == null) {
            binding.animationRecycler.layoutManager = LinearLayoutManager(binding.root.context, 1, false)
        }
        showContentList(true)
    }

    /**
     * Hides the player, the highlights and the adapter's spot, then shows the no-content text and
     * retry button in place of the list.
     */
    fun showPlayerLoading() {
        binding.animationPlayerView.hide()
        binding.animationProgress.hide()
        if (binding.animationRecycler.layoutManager == null) {
            binding.animationRecycler.layoutManager = LinearLayoutManager(binding.root.context, 1, false)
        }
        binding.animationHighlightImageTop.hide()
        binding.animationHighlightImage.hide()
        adapter.clearSpot()
        showContentList(false)
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        updateBannerSize()
        updateConstraints(newConfig.orientation)
        // Item sizes depend on bannerHeight and orientation, so every row is rebound after
        // updateBannerSize.
        adapter.notifyDataSetChanged()
    }

    /**
     * Pending start checks are cancelled before the player goes away; nulling it lets a later
     * attachMediaPlayer register a new player.
     */
    fun release() {
        hidePlayerControls()
        handler.removeMessages(MSG_CHECK_PLAYBACK_START)
        mediaPlayer?.apply {
            removeListener(playerListener)
            release()
        }
        mediaPlayer = null
    }

    /**
     * Both message codes are cleared so that neither fires against a list with no adapter.
     */
    fun detachAdapter() {
        handler.removeMessages(MSG_CHECK_PLAYBACK_START)
        handler.removeMessages(MSG_HIDE_CONTROLS)
        binding.animationRecycler.adapter = null
    }

    fun removeOnScrollListener(listener: RecyclerView.OnScrollListener) {
        binding.animationRecycler.removeOnScrollListener(listener)
    }

    /**
     * The stream is cleared before stopPlayback, so setControlsVisible hides the action icon
     * instead of showing the play icon.
     */
    fun clearMediaStream() {
        mediaStream = null
        stopPlayback()
        showHighlight()
        setControlsVisible()
    }

    fun restoreState(state: SparseArray<Parcelable>?) {
        binding.animationRecycler.restoreHierarchyState(state)
    }

    /**
     * Host-supplied offset, applied the same way as a scroll event but without the top-of-list
     * reset.
     */
    fun updateScrollOffset(offset: Int) {
        scrollOffset = offset
        updateParallax()
        callbacksRef?.get()?.onScrollOffsetChanged(scrollOffset)
    }

    fun saveState(container: SparseArray<Parcelable>) {
        binding.animationRecycler.saveHierarchyState(container)
    }

    /**
     * The span count comes from an integer resource chosen by the contents' thumbnail ratio. Spot
     * rows fill a whole row; every other item takes one span, e.g. with 3 spans a spot row is 3
     * wide and items sit three to a row.
     */
    fun showGrid(gridContents: List<Content>) {
        binding.animationProgress.hide()
        val p = gridContents.pickThumbnailRatio()
        val spanCount = p.getIntResource(binding.root.context)
        val layoutManager = GridLayoutManager(binding.root.context, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.isSpotPosition(position)) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }
        binding.animationRecycler.layoutManager = layoutManager
        adapter.setGridContents(p, gridContents)
        showContentList(true)
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        binding.animationRecycler.addOnScrollListener(listener)
    }

    /**
     * Resets focus and scroll for the new spot, then shows the back button and its matching logo
     * background only in immersive mode. The first highlight image comes from currentContent if
     * the new list still holds it, else from the list's first item.
     */
    fun showSpot(spot: Spot, list: List<Content>, immersive: Boolean) {
        binding.animationProgress.hide()
        binding.animationPlayerView.show()
        this.spot = spot
        contents = ArrayList(list)
        focusedIndex = -1
        // Starting from -1, advanceFocus lands on the first item with a live thumbnail, or stays
        // at -1 if there is none.
        advanceFocus()
        adapter.setSpot(spot, list)
        scrollOffset = 0
        if (immersive) {
            binding.animationBackButton.show()
            binding.animationStoreLogoImageBackground.setImageResource(R.drawable.animation_logo_background_with_back)
        } else {
            binding.animationBackButton.hide()
            binding.animationStoreLogoImageBackground.setImageResource(R.drawable.animation_logo_background)
        }
        binding.animationStoreLogoImageBackground.show()
        if (list.isNotEmpty()) {
            var url: String? = null
            val matched = list.firstOrNull { it == currentContent }
            val selected = matched ?: list.firstOrNull()
            if (selected != null) {
                // url stays null when the selected item has no images; Glide then gets a null
                // model.
                url = selected.images?.getImageUrl(
                    binding.root.context,
                    TextSize.LARGE,
                    format
                )
            }
            binding.animationHighlightImage.show()
            glide.load(url)
                .placeholder(R.drawable.animation_placeholder)
                .error(R.drawable.animation_placeholder)
                .signature(HourTicker.INSTANCE.currentHour())
                .into(binding.animationHighlightImage)
        }
        // An empty list leaves the highlight image's visibility as it was, and the top image
        // follows it.
        if (binding.animationHighlightImage.visibility == View.VISIBLE) {
            binding.animationHighlightImageTop.show()
        } else {
            binding.animationHighlightImageTop.setInvisible()
        }
        resetListMargins()
    }

    fun setCallbacks(callbacks: AnimationCallbacks?) {
        // Passing null drops the current host; no later callback is delivered until a new one is
        // set.
        callbacksRef = if (callbacks != null) SoftReference(callbacks) else null
    }

    /**
     * The adapter reports a focus change, and focus moves on to the next live-thumbnail item,
     * wrapping to -1 after the last.
     */
    override fun onFocusChanged() {
        advanceFocus()
    }

    fun isFocused(content: Content): Boolean = contents.indexOf(content) == focusedIndex

    fun applyFilter(filter: ItemListener?) {
        adapter.setHighlightContentClickListener(filter)
    }

    /**
     * Cross-fades between two highlight items as the adapter scrolls. The bottom image shows
     * oldContent and the top image shows newContent with alpha equal to weight. Both shift
     * sideways by weight times animation_highlight_shift, and each image's tag records its last
     * loaded URL so repeated calls do not reload it.
     */
    override fun onContentScrolled(
        oldContent: Content,
        newContent: Content,
        weight: Float,
        direction: Int,
        fast: Boolean
    ) {
        // Scrolling counts as activity, so a pending auto-hide is cancelled; it is rescheduled at
        // the end only when nothing is playing.
        handler.removeMessages(MSG_HIDE_CONTROLS)
        val upcomingImage = newContent.images.getImageUrl(
            binding.root.context,
            TextSize.LARGE,
            format,
            listOf(
                ImageFormat.FORMAT_16_9,
                ImageFormat.FORMAT_1_1
            )
        )
        // The tag comparison skips loading when the top image already shows this URL; fast scrolls
        // get a 750 ms cross-fade.
        if (binding.animationHighlightImageTop.tag != upcomingImage) {
            if (fast) {
                glide.load(upcomingImage)
                    .error(R.drawable.animation_placeholder)
                    .signature(HourTicker.INSTANCE.currentHour())
                    .transition(DrawableTransitionOptions.withCrossFade(750))
                    .into(binding.animationHighlightImageTop)
            } else {
                glide.load(upcomingImage)
                    .error(R.drawable.animation_placeholder)
                    .signature(HourTicker.INSTANCE.currentHour())
                    .into(binding.animationHighlightImageTop)
            }
            binding.animationHighlightImageTop.tag = upcomingImage
        }
        val downcomingImage = oldContent.images.getImageUrl(
            binding.root.context,
            TextSize.LARGE,
            format,
            listOf(
                ImageFormat.FORMAT_16_9,
                ImageFormat.FORMAT_1_1
            )
        )
        if (binding.animationHighlightImage.tag != downcomingImage) {
            glide.load(downcomingImage)
                .error(R.drawable.animation_placeholder)
                .signature(HourTicker.INSTANCE.currentHour())
                .into(binding.animationHighlightImage)
            binding.animationHighlightImage.tag = downcomingImage
        }
        // A weight of 0 means the gesture settled on oldContent, which is reported once; a later
        // call with the same item reports nothing.
        if (weight == 0f &&
            (currentContent == null || currentContent != oldContent)
        ) {
            currentContent = oldContent
            callbacksRef?.get()?.onContentSelected(oldContent)
        }
        // A weight of 1 means it settled on newContent.
        if (weight == 1f &&
            currentContent != newContent
        ) {
            currentContent = newContent
            callbacksRef?.get()?.onContentSelected(newContent)
        }
        // Running fades from showHighlight or hideHighlight are cancelled, so they cannot
        // overwrite the alpha set below.
        binding.animationHighlightImageTop.animate()
            .cancel()
        binding.animationHighlightImage.animate()
            .cancel()
        // At rest on the current item while the video is showing, both images stay transparent so
        // the highlight does not cover the playing video.
        if ((weight == 1f || weight == 0f) &&
            currentContent != null &&
            currentContent!! == oldContent &&
            highlightHidden
        ) {
            binding.animationHighlightImageTop.alpha = 0f
            binding.animationHighlightImage.alpha = 0f
            savedHighlightAlpha = 0f
        } else {
            savedHighlightAlpha = binding.animationHighlightImageTop.alpha
            binding.animationHighlightImageTop.alpha = weight
            binding.animationHighlightImage.alpha = if (highlightHidden) 0f else 1f
        }
        // Direction 0 with shift 100 px and weight 0.25: the bottom image moves to 25 and the top
        // image to -75, reaching 100 and 0 at weight 1. Direction 1 mirrors this (-25 and 75);
        // other values leave translation unchanged.
        if (direction == 0) {
            binding.animationHighlightImage.translationX =
                (weight * binding.root.resources.getDimension(R.dimen.animation_highlight_shift))
            binding.animationHighlightImageTop.translationX =
                (
                    weight *
                        binding.root.resources
                            .getDimension(R.dimen.animation_highlight_shift) -
                        binding.root.resources.getDimension(R.dimen.animation_highlight_shift)
                    )
        } else if (direction == 1) {
            binding.animationHighlightImage.translationX =
                (-(weight * binding.root.resources.getDimension(R.dimen.animation_highlight_shift)))
            binding.animationHighlightImageTop.translationX =
                (
                    binding.root.resources
                        .getDimension(R.dimen.animation_highlight_shift) -
                        weight *
                        binding.root.resources.getDimension(R.dimen.animation_highlight_shift)
                    )
        }
        if (mediaPlayer == null || mediaPlayer?.isPlaying() != true) {
            handler.sendEmptyMessageDelayed(
                MSG_HIDE_CONTROLS,
                CONTROLS_HIDE_DELAY
            )
        }
    }

    internal fun setItemListener(listener: AnimationAdapter.OnSpotClickListener?) {
        adapter.setSpotClickListener(listener)
    }

    /**
     * Stores the stream and the auto-play flag, shows the play icon without an auto-hide timer,
     * and schedules a start check one second later. The check only starts playback once a player
     * is attached.
     */
    fun playStream(mediaStream: MediaStream, autoPlay: Boolean) {
        handler.removeMessages(MSG_CHECK_PLAYBACK_START)
        handler.removeMessages(MSG_HIDE_CONTROLS)
        this.mediaStream = mediaStream
        this.autoPlay = autoPlay
        setControlsVisible(false)
        handler.sendEmptyMessageDelayed(
            MSG_CHECK_PLAYBACK_START,
            1000
        )
    }

    fun showRail(railSpotList: List<Spot>) {
        binding.animationProgress.hide()
        // Rail rows keep up to 100 off-screen views cached and have a fixed size, so they are not
        // rebound or remeasured on scroll.
        val layoutManager = AppCachingLinearLayoutManager(binding.root.context)
        binding.animationRecycler.layoutManager = layoutManager
        binding.animationRecycler.setHasFixedSize(true)
        binding.animationRecycler.setItemViewCacheSize(100)
        adapter.setRailSpots(railSpotList)
        showContentList(true)
    }

    /**
     * The logo depends on spot, so calling this after showSpot shows the store logo; calling it
     * with no spot only passes the store name to the host.
     */
    fun setStore(store: Store?) {
        this.store = store
        bindStoreLogo()
    }

    fun getScrollOffset(): Int = scrollOffset

    /**
     * queueMarginTop becomes the list's top margin, with animation_list_padding_top as its
     * padding, because the banner views above it are all hidden here.
     */
    fun clearContent(queueMarginTop: Int) {
        spot = null
        contents = emptyList()
        adapter.clearAll()
        binding.animationPlayerView.hide()
        binding.animationHighlightImage.hide()
        binding.animationHighlightImageTop.hide()
        val layoutParams = binding.animationRecycler.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, queueMarginTop, 0, 0)
        binding.animationRecycler.layoutParams = layoutParams
        binding.animationRecycler.setPadding(
            0,
            binding.animationRecycler.resources.getDimension(R.dimen.animation_list_padding_top).toInt(),
            0,
            0
        )
        binding.animationStoreLogoImageBackground.hide()
        binding.animationStoreLogoImage.hide()
        binding.animationStoreLogoTitle.hide()
        binding.animationBackButton.hide()
    }

    /**
     * Dispatches the two message codes; any other code is left to the handler's other processing.
     */
    private fun handleMessage(message: Message): Boolean {
        when (message.what) {
            MSG_CHECK_PLAYBACK_START -> checkPlaybackStart()
            MSG_HIDE_CONTROLS -> autoHideControls()
            else -> return false
        }
        return true
    }

    /**
     * Starts the stream only while the header is mostly visible (icon alpha above 0.3), auto-play
     * was requested, and a player is attached but idle. In every other case it falls back to the
     * five-second auto-hide cycle.
     */
    private fun checkPlaybackStart() {
        handler.removeMessages(MSG_CHECK_PLAYBACK_START)
        handler.removeMessages(MSG_HIDE_CONTROLS)
        val player = mediaPlayer
        // The icon's alpha is set by updateParallax, so this effectively requires the list to be
        // scrolled close to the top.
        if (binding.animationPlayerPlayerActionIcon.alpha > 0.3f &&
            autoPlay &&
            player != null &&
            !player.isPlaying()
        ) {
            startPlayback()
        } else {
            handler.sendEmptyMessageDelayed(
                MSG_HIDE_CONTROLS,
                CONTROLS_HIDE_DELAY
            )
        }
    }

    /**
     * Repeats every CONTROLS_HIDE_DELAY while the action icon has any alpha, each time resetting
     * the adapter's highlight; once the header is faded out the cycle stops.
     */
    private fun autoHideControls() {
        handler.removeMessages(MSG_HIDE_CONTROLS)
        if (binding.animationPlayerPlayerActionIcon.alpha > 0f) {
            adapter.resetHighlight()
            handler.sendEmptyMessageDelayed(
                MSG_HIDE_CONTROLS,
                CONTROLS_HIDE_DELAY
            )
        }
    }

    private fun hidePlayerControls() {
        if (binding.animationPlayerPlayerActionIcon.visibility == View.VISIBLE ||
            binding.animationPlayerPlayerActionProgress.visibility == View.VISIBLE
        ) {
            binding.animationPlayerPlayerActionIcon.setInvisible()
            binding.animationPlayerPlayerActionProgress.hide()
        }
    }

    /**
     * Fades the bottom image fully in and the top image back to savedHighlightAlpha over 200 ms.
     */
    private fun showHighlight() {
        highlightHidden = false
        binding.animationHighlightImage.animate()
            .setDuration(200)
            .alpha(1f)
        binding.animationHighlightImageTop.animate()
            .setDuration(200)
            .alpha(savedHighlightAlpha)
    }

    /**
     * The bottom image is cleared at once but the top image fades out over 600 ms, so the video
     * shows through gradually.
     */
    private fun hideHighlight() {
        highlightHidden = true
        binding.animationHighlightImage.animate()
            .cancel()
        binding.animationHighlightImage.alpha = 0f
        binding.animationHighlightImageTop.animate()
            .setDuration(600)
            .alpha(0f)
    }

    /**
     * Steps through the indices after focusedIndex and stops at the first item whose thumbnail
     * ratio is a live thumbnail, or at -1 after the last index. With 3 items starting at -1, the
     * formula tries 0, 1 and 2, then (2 + 2) % 4 - 1 = -1.
     */
    private fun advanceFocus() {
        val size = contents.size
        if (size == 0) {
            focusedIndex = -1
            return
        }
        var next = focusedIndex
        do {
            next = (next + 2) % (size + 1) - 1
            if (next == -1) break
            if (next == focusedIndex) break
            if (contents[next].getThumbnailRatio()?.isLiveThumbnail() == true) break
        } while (true)
        focusedIndex = next
    }

    /**
     * While playing, the icon toggles mute and logs the new muted state as "true" or "false";
     * otherwise it logs a play event and starts playback.
     */
    private fun onPlayPauseClick() {
        if (mediaPlayer?.isPlaying() == true) {
            muted = !muted
            val text = binding.root.resources.getString(R.string.tracking_animation_sound)
            EventTracker.trackEvent(text, muted.toString())
            if (muted) {
                mute()
            } else {
                unmute()
            }
        } else {
            val text = binding.root.resources.getString(R.string.tracking_animation_play)
            EventTracker.trackEvent(text)
            startPlayback()
        }
    }

    private fun onBackClick() {
        callbacksRef?.get()?.onBackClicked()
    }

    /**
     * The host's retry runs first; the progress view then replaces the empty-state text and button
     * until new content arrives.
     */
    private fun onRetryClick() {
        callbacksRef?.get()?.onRetryClicked()
        binding.animationProgress.show()
        binding.animationNoContentTextview.hide()
        binding.animationRetryButton.hide()
    }

    private fun showContentList(show: Boolean) {
        if (show) {
            binding.animationRecycler.show()
            binding.animationNoContentTextview.hide()
            binding.animationRetryButton.hide()
        } else {
            binding.animationRecycler.hide()
            binding.animationNoContentTextview.show()
            binding.animationRetryButton.show()
        }
    }

    /**
     * Undoes the top margin and padding that clearContent applies, so a spot's list starts right
     * under the banner.
     */
    private fun resetListMargins() {
        val layoutParams = binding.animationRecycler.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, 0)
        binding.animationRecycler.layoutParams = layoutParams
        binding.animationRecycler.setPadding(0, 0, 0, 0)
    }

    /**
     * Does nothing without a stream or player. The muted flag is handed to the player so that a
     * resumed preview keeps its sound state. Pending messages are cleared only after the player
     * calls complete; an exception skips that step and the timers stay as they were.
     */
    private fun startPlayback() {
        val stream = mediaStream
        if (stream != null) {
            try {
                mediaPlayer?.let { player ->
                    binding.animationPlayerPlayerActionIcon.setImageResource(R.drawable.ic_sound_off)
                    // The video surface is attached right after the stream is handed to the
                    // player, before any frame is needed.
                    player.playMediaStream(stream, false, muted, false)
                    player.setVideoView(binding.animationPlayerView)
                    player.seekTo(C.TIME_UNSET)
                    handler.removeMessages(MSG_CHECK_PLAYBACK_START)
                    handler.removeMessages(MSG_HIDE_CONTROLS)
                }
            } catch (e: Exception) {
                // A failed start leaves the player untouched.
            }
        }
    }

    /**
     * Pauses rather than releasing, so the same player can resume via startPlayback.
     */
    private fun stopPlayback() {
        handler.removeMessages(MSG_CHECK_PLAYBACK_START)
        mediaPlayer?.pause()
        showHighlight()
        setControlsVisible()
    }

    private fun mute() {
        mediaPlayer?.setVolume(0f)
        binding.animationPlayerPlayerActionIcon.setImageResource(R.drawable.ic_sound_off)
    }

    private fun unmute() {
        mediaPlayer?.setVolume(1f)
        binding.animationPlayerPlayerActionIcon.setImageResource(R.drawable.ic_sound_on)
    }

    /**
     * Always refreshes the icon for the current stream: the play icon when a stream is set,
     * nothing otherwise. show only decides whether a five-second auto-hide is scheduled.
     */
    private fun setControlsVisible(show: Boolean = true) {
        handler.removeMessages(MSG_HIDE_CONTROLS)
        if (mediaStream == null) {
            binding.animationPlayerPlayerActionIcon.hide()
            binding.animationPlayerPlayerActionProgress.hide()
        } else {
            binding.animationPlayerPlayerActionIcon.setImageResource(R.drawable.ic_play)
            binding.animationPlayerPlayerActionIcon.show()
            binding.animationPlayerPlayerActionProgress.hide()
        }
        if (show) {
            handler.sendEmptyMessageDelayed(
                MSG_HIDE_CONTROLS,
                CONTROLS_HIDE_DELAY
            )
        }
    }

    /**
     * Skipped until a layout manager and a spot exist. Header views share one alpha of 3 * index -
     * 2, where index comes from adapter.toContentIndex(scrollOffset): index 1 gives 1, 0.8 gives
     * 0.4, and at 2/3 or below the value is 0 or less.
     */
    private fun updateParallax() {
        if (binding.animationRecycler.layoutManager == null ||
            spot == null
        ) {
            return
        }
        val index = adapter.toContentIndex(scrollOffset)
        val threshold = 3 * index - 2
        binding.animationStoreLogoImageBackground.alpha = threshold.toFloat()
        binding.animationBackButton.alpha = threshold.toFloat()
        binding.animationStoreLogoImage.alpha = threshold.toFloat()
        binding.animationStoreLogoTitle.alpha = threshold.toFloat()
        binding.animationPlayerPlayerActionIcon.alpha = threshold.toFloat()
        binding.castButton.alpha = threshold.toFloat()
        binding.animationPlayerPlayerActionProgress.alpha = threshold.toFloat()
        applyTranslation(scrollOffset.toFloat())

        // At index 0.3 or below the header is faded out, so a playing preview is paused and the
        // highlight returns.
        if (index <= 0.3f &&
            mediaPlayer?.isPlaying() == true
        ) {
            stopPlayback()
        }
        // A negative index cancels the auto-hide; back at the very top with nothing playing, a
        // fresh five-second timer is started.
        if (index < 0f) {
            handler.removeMessages(MSG_HIDE_CONTROLS)
        } else if (scrollOffset == 0 &&
            (mediaPlayer == null || !mediaPlayer!!.isPlaying())
        ) {
            handler.removeMessages(MSG_HIDE_CONTROLS)
            handler.sendEmptyMessageDelayed(
                MSG_HIDE_CONTROLS,
                CONTROLS_HIDE_DELAY
            )
        }
    }

    /**
     * On phones and tablets the overlay gets the banner height and the player its own height,
     * centered for 16:9. With a 1080 px wide screen and a 405 px player, the width is 720 and the
     * left margin (1080 - 720) / 2 = 180. Television layouts keep their XML sizes.
     */
    private fun updateBannerSize() {
        val playerHeight = ScreenMetrics.bannerHeight(
            binding.root.context,
            binding.root.resources.configuration.orientation,
            true
        ).toInt()
        bannerHeight = ScreenMetrics.bannerHeight(
            binding.root.context,
            binding.root.resources.configuration.orientation,
            false
        ).toInt()
        if (!ResourceUtil.isTelevision(binding.root.context)) {
            val overlayParams = binding.overlay.layoutParams
            overlayParams.height = bannerHeight
            binding.overlay.layoutParams = overlayParams
            val screenWidth = ScreenUtils.getDisplaySize(binding.root.context).x
            val playerParams = binding.animationPlayerView.layoutParams as ConstraintLayout.LayoutParams
            playerParams.height = playerHeight
            // Centers the 16:9 player horizontally.
            playerParams.leftMargin = (screenWidth - playerHeight * 16 / 9) / 2
            binding.animationPlayerView.layoutParams = playerParams
        }
    }

    /**
     * Only television layouts are rewired: in landscape the logo and controls containers start
     * after the side panel, otherwise at the parent's start. The set is cloned from the current
     * root, so other constraints stay as they are.
     */
    private fun updateConstraints(orientation: Int) {
        if (ResourceUtil.isTelevision(binding.root.context)) {
            val set = ConstraintSet()
            set.clone(binding.root)
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                set.connect(
                    R.id.animation_logo_container,
                    ConstraintSet.START,
                    R.id.animation_side_panel,
                    ConstraintSet.END
                )
                set.connect(R.id.animation_controls_container, ConstraintSet.START, R.id.animation_side_panel, ConstraintSet.END)
            } else {
                set.connect(
                    R.id.animation_logo_container,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                set.connect(
                    R.id.animation_controls_container,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
            }
            set.applyTo(binding.root)
        }
    }

    /**
     * With a spot and a store, the logo background is tinted with the store's gradient color,
     * falling back to filter color 0 when parsing throws, and the logo loads through
     * TitleLogoTarget with the store name. Without a store, tablets show the default logo and
     * other devices hide both logo views.
     */
    private fun bindStoreLogo() {
        if (spot != null) {
            store?.let { resolvedStore ->
                try {
                    binding.animationStoreLogoImageBackground.setColorFilter(
                        Color.parseColor(
                            resolvedStore.theme?.gradientColor
                        )
                    )
                } catch (e: Exception) {
                    binding.animationStoreLogoImageBackground.setColorFilter(0)
                }
                glide.load(LogoImages.logoUrl(resolvedStore, binding.root.context))
                    .into(
                        TitleLogoTarget(
                            binding.animationStoreLogoImage,
                            binding.animationStoreLogoTitle,
                            resolvedStore.name
                        )
                    )
            } ?: run {
                binding.animationStoreLogoImageBackground.setColorFilter(0)
                if (tablet) {
                    binding.animationStoreLogoTitle.hide()
                    binding.animationStoreLogoImage.show()
                    binding.animationStoreLogoImage.setImageResource(R.drawable.animation_default_logo)
                } else {
                    binding.animationStoreLogoTitle.hide()
                    binding.animationStoreLogoImage.hide()
                }
            }
        } else if (store != null) {
            callbacksRef?.get()?.onStoreNameChanged(store!!.name)
        }
        // The live label color is the parsed home color; a missing or unparseable value passes
        // null to the adapter.
        var color: Int? = null
        store?.theme?.homeColor?.let {
            try {
                val parsed = Color.parseColor(it)
                color = parsed
            } catch (e: Exception) {
                color = null
            }
        }
        adapter.setLiveLabelColor(color)
    }

    /**
     * Moves the header views up in proportion to scroll: offset 500 on a 2000 px root with a 120
     * px parallax dimension gives -(500 / 2000 * 120) = -30.
     */
    private fun applyTranslation(translation: Float) {
        val translationY = -(
            translation /
                binding.root.measuredHeight *
                binding.root.resources.getDimension(R.dimen.animation_parallax_offset)
            )
        binding.animationHighlightImage.translationY = translationY
        binding.animationHighlightImageTop.translationY = translationY
        binding.animationStoreLogoImageBackground.translationY = translationY
        binding.animationBackButton.translationY = translationY
        binding.animationStoreLogoImage.translationY = translationY
        binding.animationStoreLogoTitle.translationY = translationY
        binding.animationPlayerPlayerActionIcon.translationY = translationY
        binding.castButton.translationY = translationY
        binding.animationPlayerPlayerActionProgress.translationY = translationY
    }

    companion object {

        /**
         * Schedules the delayed auto-play check; it is sent one second after playStream or
         * attachMediaPlayer.
         */
        private const val MSG_CHECK_PLAYBACK_START = 1

        /**
         * Drives the repeating auto-hide cycle in autoHideControls.
         */
        private const val MSG_HIDE_CONTROLS = 2

        /**
         * Delay in milliseconds between auto-hide runs and before the first run.
         */
        private const val CONTROLS_HIDE_DELAY = 5000L

        private val LOG = LoggerFactory.getLogger(AnimationPresenter::class.java)

    }

}
