/*
 * Shows a vertical list of channels, and each row holds its own nested list of that channel's
 * programs for the reference date. Program lists are cached per channel. A row binds from the
 * cache when it can; otherwise it shows a spinner and observes the view model's LiveData, and any
 * non-empty result goes into the cache. This adapter is the RequestListener of every row's program
 * adapter, so row taps and program taps both reach the one listener set through setListener.
 * Moving the reference date to another day empties the cache and rebinds every row.
 */
package app.callback

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.ImageSuffixProvider
import app.channel.Channel
import app.channel.Program
import com.bumptech.glide.Glide
import com.beltenia.rmcbfmplay.app.guide.GuideViewModel
import app.ui.binding.RecyclerCardBinding
import app.display.buildBigWhiteUrl
import app.display.isSameDay
import app.display.setGone
import app.display.show
import app.target.TitleLogoTarget
import logging.LoggerFactory
import java.util.Calendar

class ChannelGuideAdapter(
    private val viewLifecycleOwner: LifecycleOwner,
    val guideViewModel: GuideViewModel,
    private var referenceDate: Calendar
) : RecyclerView.Adapter<ChannelGuideAdapter.ChannelViewHolder>(), RequestListener {
  companion object {
    private val LOG = LoggerFactory.getLogger(ChannelGuideAdapter::class.java)
  }

  /**
   * Keyed through Channel's equals and hashCode. Holds only non-empty lists, because the observer
   * removes a channel when it receives an empty one.
   */
  private val programsByChannel = HashMap<Channel, List<Program>>()
  private var channels: List<Channel> = emptyList()
  private var listener: RequestListener? = null

  override fun onRequestStarted(channel: Channel) {
    listener?.onRequestStarted(channel)
  }

  /**
   * Program taps inside a row arrive here from ProgramGuideAdapter and are passed on unchanged.
   * They are dropped while no listener is set.
   */
  override fun onRequestFailed(channel: Channel, program: Program) {
    listener?.onRequestFailed(channel, program)
  }

  override fun getItemCount(): Int = channels.size

  override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
    holder.bind(channels[position])
  }

  override fun onViewRecycled(holder: ChannelViewHolder) {
    holder.recycle()
  }

  fun refresh() {
    notifyDataSetChanged()
  }

  fun setChannels(channels: List<Channel>) {
    // Kotlin list equality compares elements, so an equal new list skips the full rebind.
    if (this.channels != channels) {
      this.channels = channels

      notifyDataSetChanged()
    }
  }

  fun setListener(listener: RequestListener?) {
    this.listener = listener
  }

  fun setReferenceDate(referenceDate: Calendar) {
    // Copying the time into a new Calendar keeps later changes to the caller's object from moving
    // this adapter's reference date.
    val freshReference = Calendar.getInstance().apply {
      timeInMillis = referenceDate.timeInMillis
    }

    if (this.referenceDate.timeInMillis != freshReference.timeInMillis) {
      // A change within the same day keeps the cached lists and only rebinds, so each row
      // re-scrolls to the program at the new time. A change to another day drops every list, so
      // each row fetches again.
      if (!this.referenceDate.isSameDay(freshReference)) {
        programsByChannel.clear()
      }

      this.referenceDate = freshReference

      notifyDataSetChanged()
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
    val binding =
        RecyclerCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    return ChannelViewHolder(binding)
  }

  inner class ChannelViewHolder(
      private val binding: RecyclerCardBinding
  ) :
      RecyclerView.ViewHolder(binding.root) {
    private val glide = Glide.with(itemView.context)
    private var programAdapter: ProgramGuideAdapter? = null
    private var programsSource: LiveData<List<Program>>? = null
    private var channel: Channel? = null
    /**
     * The list must be cached before bindPrograms runs, because scrollToCurrentProgram reads it
     * back from the cache. An empty list removes the entry, and the row shows its no-data view.
     */
    private val programsObserver = Observer<List<Program>> { programs ->
      if (programs.isNotEmpty()) {
        channel?.let { programsByChannel[it] = programs }

        bindPrograms(programs)
      } else {
        channel?.let { programsByChannel.remove(it) }

        binding.guideChannelItemProgress.setGone()
        binding.guideChannelItemPrograms.setGone()
        binding.guideChannelItemNoData.show()
      }
    }

    init {
      binding.container.setOnClickListener {
        channel?.let {
          listener?.onRequestStarted(it)
        }
      }

      // Lets the outer list prefetch the first 10 program items of a row before that row appears.
      val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false).apply {
        isItemPrefetchEnabled = true
        initialPrefetchItemCount = 10
      }

    binding.guideChannelItemPrograms.also {
        it.layoutManager = layoutManager
      it.setHasFixedSize(true)
      }
    }

    /**
     * Clearing the program adapter's listener stops its card taps from reaching this adapter, and
     * the Glide clear stops the logo load for this view.
     */
    fun recycle() {
      programAdapter?.release()
      glide.clear(binding.guideChannelItemLogo)
    }

    fun bind(channel: Channel) {
      this.channel = channel

      glide
          .load(channel
              .buildBigWhiteUrl(itemView.context, ImageSuffixProvider.SMALL))
          .into(
            TitleLogoTarget(
              binding.guideChannelItemLogo,
              binding.guideChannelItemName,
              channel.title
            )
          )

      channel.let {
        // A new program adapter is created on every bind, with this outer adapter as its listener.
        programAdapter = ProgramGuideAdapter(it, this@ChannelGuideAdapter)
      }
      binding.guideChannelItemPrograms.adapter = programAdapter

      binding.guideChannelItemNoData.setGone()

      // Detaches from the source observed for the row's previous channel, so that source's later
      // updates cannot overwrite this row.
      programsSource?.removeObserver(programsObserver)

      channel.let { programsByChannel[it] }
          ?.let { programs ->
            bindPrograms(programs)
          }
          ?: run {
            binding.guideChannelItemProgress.show()

            // If the view model returns null, the spinner stays visible and nothing is observed.
            programsSource = guideViewModel.getProgramsForChannel(channel, referenceDate.timeInMillis)
                ?.apply {
                  observe(viewLifecycleOwner, programsObserver)
                }
          }
    }

    private fun bindPrograms(programs: List<Program>) {
      binding.guideChannelItemProgress.setGone()

      if (programs.isNotEmpty()) {
        programAdapter?.setPrograms(programs)

        binding.guideChannelItemNoData.setGone()
        binding.guideChannelItemPrograms.show()
        scrollToCurrentProgram()
      } else {
        binding.guideChannelItemPrograms.setGone()
        binding.guideChannelItemNoData.show()
      }
    }

    /**
     * Scrolls to the first cached program whose interval contains the reference time, with both
     * ends inclusive. For example, with programs 10:00-11:00 and 11:00-12:00 and a reference of
     * exactly 11:00, the first program matches and the list scrolls to position 0.
     */
    private fun scrollToCurrentProgram() {
      channel?.let {
        programsByChannel[it]
      }?.let { programs ->
        programs.firstOrNull {
          it.startDateMs <= referenceDate.timeInMillis && (it.endDateMs >= referenceDate.timeInMillis)
        }?.let { currentProgram ->
          programs.indexOf(currentProgram).takeIf { it > -1 }?.let { position ->
            (binding.guideChannelItemPrograms.layoutManager as LinearLayoutManager).scrollToPosition(position)
          }
        }
      }
    }
  }
}
