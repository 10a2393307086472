/*
 * Shows a live TV card with the channel logo, the program now airing on that channel and, while
 * that program is on air, a progress bar. bind reads the channel id from the content's DisplayLive
 * action and asks host for two LiveData sources, one for the channel logo and one for the program,
 * and observes them. Each program update redraws the card and, if the program is on air, posts a
 * main-thread message timed one second after its end. That message drops the program observer and
 * requests a fresh program LiveData from host, so the card moves on to the next program. host must
 * be set before bind, or the card stays in its empty state.
 */
package ui.thumbnail

import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import logging.Logger2
import logging.LoggerFactory
import app.Drawables
import app.Ids
import app.Strings
import app.catalog.Content
import app.catalog.Destination
import app.catalog2.ImageSuffixProvider
import app.channel.Channel
import app.channel.Program
import app.display.buildBigWhiteUrl
import app.display.ProgramMappers.imageUrl360
import app.display.setFocusedScale
import app.display.setGone
import app.display.setInvisible
import app.display.show
import app.display.ProgramMappers.titleOrFallback
import app.resid.ResourceUtil
import paging.PageProgressHolder
import paging.ProgressUpdater
import ui.binding.ProgressCardBinding
import callbacks.LiveCallback
import com.bumptech.glide.request.RequestOptions

class LiveThumbnailHolder(
    private val binding: ProgressCardBinding,
    ratio: LiveRatio,
    position: Int = 0
) : SelectableViewHolder(binding.root, position),
    PageProgressHolder {

    /**
     * Receives this holder as its PageProgressHolder; bindProgram starts it only for an on-air
     * program, and showEmptyState cancels it.
     */
    private val ticker = ProgressUpdater(this)

    private val requestManager: RequestManager = Glide.with(itemView.context)
    /**
     * Runs on the main looper, so the delayed refresh in handleMessage touches views and LiveData
     * on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this::handleMessage)

    /**
     * Read by bind, resubscribeChannel and scheduleRefresh; unbind sets it to null, so it must be
     * assigned again before the next bind.
     */
    var host: LiveCallback? = null

    private var liveItem: Destination.DisplayLive? = null
    private var channel: Channel? = null
    private var program: Program? = null

    /**
     * The current LiveData sources are kept so that unbind and resubscribeChannel can remove the
     * observers from exactly the instances they were added to.
     */
    private var channelLogoData: LiveData<Channel>? = null
    private var liveProgramData: LiveData<Program?>? = null

    init {
        val set = ConstraintSet()
        set.clone(binding.root)

        // Any other ratio keeps the dimension ratio from the inflated layout.
        if (ratio == LiveRatio.LIVE_4_3) {
            set.setDimensionRatio(Ids.liveRatio, "4:3")
        } else if (ratio == LiveRatio.LIVE_16_9) {
            set.setDimensionRatio(Ids.liveRatio, "16:9")
        }

        // Changes made on the cloned set take effect only when it is applied back to the layout.
        set.applyTo(binding.root)
    }

    /**
     * Stored as fields so that removeObserver gets the same instance that observe got; a fresh
     * lambda at each call could not be removed.
     */
    private val channelObserver = Observer<Channel?> { onChannelChanged(it) }
    private val programObserver = Observer<Program?> { onProgramChanged(it) }

    private val progressBarView: ProgressBar = binding.thumbnailLiveProgramProgress

    override fun getContainer(): ViewGroup = binding.thumbnailLiveCard

    override fun getView(): View = itemView

    override fun getProgressBar(): ProgressBar = progressBarView

    override fun getDuration() = program?.endDateMs ?: 0L

    /**
     * Scales the program's progress to a whole percentage by truncation, e.g. 0.457 gives 45; with
     * no program it gives 0.
     */
    override fun getPageCount() = program?.let { (it.progress * 100).toInt() } ?: 0

    override fun getStartPosition() = program?.startDateMs ?: 0L

    override fun bind(content: Content?, color: Int?) {
        super.bind(content, color)
        binding.thumbnailLiveCard.setOnClickListener(this)
        // Resets the card first so that a recycled holder never shows the previous item's program
        // while the new data loads.
        showEmptyState()

        content?.let {
            // Content whose action is not DisplayLive leaves the card in the empty state.
            val action = it.action as? Destination.DisplayLive
            if (action != null) {
                liveItem = action
                val host = host
                if (host != null) {
                    val context = itemView.context
                    // On phones only, the progress layer of the bar takes the row color; mutate
                    // keeps the tint from spreading to other bars that share the same drawable
                    // state.
                    if (!ResourceUtil.isTablet(context)) {
                        color?.let {
                            (binding.thumbnailLiveProgramProgress.progressDrawable as LayerDrawable)
                                .let { d ->
                                    val progress = d.findDrawableByLayerId(android.R.id.progress)
                                    DrawableCompat.setTint(progress.mutate(), it)
                                }
                        }
                    }
                    // The logo is observed only when host supplies a lifecycle owner, and the
                    // observer follows that owner's lifecycle.
                    host.lifecycleOwner()?.let { owner ->
                        channelLogoData = host.liveChannel(action.channelId)
                        channelLogoData!!.observe(owner, channelObserver)
                    }
                    // The program subscription goes through the same path that the timed refresh
                    // uses.
                    resubscribeChannel()
                }
            }
        }
    }

    override fun setFocusState(focus: Boolean) {
        super.setFocusState(focus)

        // Scale
        val card = binding.thumbnailLiveCard
        card.setFocusedScale(focus)

        binding.thumbnailLiveProgramTitle.isSelected = focus
    }

    override fun unbind() {
        super.unbind()

        // Cancel request
        host = null
        // Drops a pending refresh so that a recycled holder does not resubscribe for the item it
        // just left.
        handler.removeMessages(SCHEDULE_NEW_WATCHER)

        // Empty Glide container
        requestManager.clear(binding.thumbnailLiveChannelLogo)
        requestManager.clear(binding.thumbnailLiveProgramImage)

        showEmptyState()

        // liveItem becomes null here, so a refresh that still runs finds nothing to subscribe to.
        liveItem = null
        program = null
        channel = null
        channelLogoData?.removeObserver(channelObserver)
        liveProgramData?.removeObserver(programObserver)
        binding.thumbnailLiveCard.setOnClickListener(null)
    }

    private fun resubscribeChannel() {
        // Detaches from the previous program source before a new one is requested, so two sources
        // never drive the same card.
        liveProgramData?.removeObserver(programObserver)

        // Subscribe to new channel
        host?.let {
            it.lifecycleOwner()?.let { owner ->
                if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                    liveItem?.let { action ->
                        liveProgramData = it.liveProgram(action.channelId)
                        liveProgramData?.observe(owner, programObserver)
                    }
                }
            }
        }
    }

    private fun handleMessage(msg: Message) =
        when (msg.what) {
            SCHEDULE_NEW_WATCHER -> {
                resubscribeChannel()
                // Returning true marks the message as handled; other message codes fall through to
                // false.
                true
            }
            else -> false
        }

    private fun scheduleRefresh(program: Program) {
        // Only one refresh is ever pending, because each program update replaces the earlier
        // message.
        handler.removeMessages(SCHEDULE_NEW_WATCHER)
        val state = host?.lifecycleOwner()?.lifecycle?.currentState
        if (state != Lifecycle.State.DESTROYED) {
            if (liveItem != null && program.isOnAir) {
                // For example, with endDateMs at 10:30:00.000 and the current time at
                // 10:29:00.000, the delay is 61,000 ms. A program already past its end gives a
                // negative delay, which Handler treats as zero.
                val delay = program.endDateMs + 1000 - System.currentTimeMillis()
                handler.sendEmptyMessageDelayed(SCHEDULE_NEW_WATCHER, delay)
            }
        }
    }

    private fun onProgramChanged(program: Program?) {
        this.program = program
        // Cancels the previous program image load before a new one starts or the card is emptied.
        requestManager.clear(binding.thumbnailLiveProgramImage)
        if (program != null) {
            bindProgram(program)
        } else {
            showEmptyState()
            binding.thumbnailLiveNoDataText.setText(Strings.liveNoProgram)
        }
    }

    private fun bindProgram(program: Program) {
        binding.thumbnailLiveNoDataText.setInvisible()
        binding.thumbnailLiveProgramTitle.text = program.title
        binding.thumbnailLiveProgramTitle.show()

        requestManager.load(program.imageUrl360())
            .apply(RequestOptions())
            .placeholder(Drawables.placeholderLive)
            .error(Drawables.placeholderLive)
            .into(binding.thumbnailLiveProgramImage)

        binding.thumbnailLiveProgramSubtitle.text = program.titleOrFallback()
        binding.thumbnailLiveProgramSubtitle.show()

        // The progress bar and ticker run only while the program is on air; otherwise the bar
        // takes no space.
        if (program.isOnAir) {
            ticker.run()
            binding.thumbnailLiveProgramProgress.show()
        } else {
            binding.thumbnailLiveProgramProgress.setGone()
        }

        // Called last so that the refresh timer follows the program that was just displayed.
        scheduleRefresh(program)
    }

    private fun showEmptyState() {
        ticker.cancel()
        binding.thumbnailLiveProgramImage.setImageResource(Drawables.placeholderLive)
        binding.thumbnailLiveProgramTitle.setInvisible()
        binding.thumbnailLiveProgramSubtitle.setInvisible()
        binding.thumbnailLiveProgramProgress.setGone()
        binding.thumbnailLiveNoDataText.setText(Strings.liveEmptyState)
        binding.thumbnailLiveNoDataText.show()
    }

    private fun onChannelChanged(channel: Channel?) {
        if (channel != null) {
            requestManager.load(buildBigWhiteUrl(channel, itemView.context, ImageSuffixProvider.MEDIUM))
                .into(binding.thumbnailLiveChannelLogo)
            binding.thumbnailLiveChannelLogo.show()
        } else {
            // A null channel hides the logo but keeps its space in the layout.
            binding.thumbnailLiveChannelLogo.setInvisible()
        }
    }

    companion object {
        private val LOG: Logger2 = LoggerFactory.getLogger(LiveThumbnailHolder::class.java)

        private const val SCHEDULE_NEW_WATCHER = 1
    }
}
