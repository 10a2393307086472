/*
 * Lists one channel's programs as cards showing the title, image, time range and a fallback title.
 * Programs on air also get a progress bar and a live indicator. Tapping a card reports the channel
 * and program to the listener passed in, until release() clears it. Each holder exposes its bound
 * program to a ProgressUpdater through the PageProgressHolder methods, so the updater can read the
 * times, the progress bar and the percentage.
 */
package app.callback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.channel.Channel
import app.channel.Program
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.ui.binding.MaterialCardBinding
import app.display.formatHourMinute
import app.display.ProgramMappers.imageUrl360
import app.display.setGone
import app.display.setInvisible
import app.display.show
import app.display.ProgramMappers.titleOrFallback
import logging.LoggerFactory
import paging.PageProgressHolder
import paging.ProgressUpdater
import app.res.ExtendedResIds
import app.res.ResourceIds

class ProgramGuideAdapter(
  private val channel: Channel,
  private var listener: RequestListener?
) : RecyclerView.Adapter<ProgramGuideAdapter.ProgramViewHolder>() {
  companion object {
    private val LOG = LoggerFactory.getLogger(ProgramGuideAdapter::class.java)
  }

  private var programs: List<Program> = emptyList()

  override fun getItemCount(): Int = programs.size

  override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
    holder.bind(programs[position])
  }

  override fun onViewRecycled(holder: ProgramViewHolder) {
    super.onViewRecycled(holder)
    holder.release()
  }

  fun setPrograms(programs: List<Program>) {
    // Replaces the whole list as given, with no sorting or diffing, and rebinds every item.
    this.programs = programs

    notifyDataSetChanged()
  }

  /**
   * Called by the owning channel row when that row is recycled. After this, card taps reach no
   * one.
   */
  fun release() {
    listener = null
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
    val binding =
        MaterialCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    return ProgramViewHolder(binding)
  }

  inner class ProgramViewHolder(
    private val binding: MaterialCardBinding
  ) :
      RecyclerView.ViewHolder(binding.root),
    PageProgressHolder {
    private val glide = Glide.with(itemView.context)
    private var program: Program? = null
    private val liveTicker = ProgressUpdater(this)
    private val progressView: ProgressBar = binding.guideChannelProgramItemProgress

    init {
      itemView.setOnClickListener {
        program?.let {
          listener?.onRequestFailed(channel, it)
        }
      }
    }

    fun bind(program: Program) {
      this.program = program

      binding.description.text = program.title

      // The placeholder shows while the image loads and also when the load fails.
      glide
          .load(program.imageUrl360())
          .transition(DrawableTransitionOptions.withCrossFade())
          .placeholder(ResourceIds.programPlaceholder)
          .error(ResourceIds.programPlaceholder)
          .into(binding.image)

      // The time-range resource is a format pattern, filled with the formatted start time and then
      // the end time.
      binding.status.text =
          itemView.context.getString(ExtendedResIds.programTimeRange)
              .format(
                  formatHourMinute(program.startDateMs),
                  formatHourMinute(program.endDateMs))

      binding.amount.text = program.titleOrFallback()

      // Only on-air programs start the ticker. For other programs the progress bar is gone, while
      // the live indicator is invisible and so keeps its space.
      if (program.isOnAir) {
        liveTicker.run()
        binding.guideChannelProgramItemProgress.show()
        binding.guideChannelProgramItemLiveIndicator.show()
      } else {
        binding.guideChannelProgramItemProgress.setGone()
        binding.guideChannelProgramItemLiveIndicator.setInvisible()
      }
    }

    fun release() {}

    /**
     * Both return 0 when no program is bound. getDuration returns the program's end timestamp.
     */
    override fun getStartPosition(): Long? = program?.startDateMs ?: 0

    override fun getDuration(): Long? = program?.endDateMs ?: 0

    override fun getProgressBar(): ProgressBar? = progressView

    override fun getView(): View = itemView

    /**
     * Multiplies progress by 100 and truncates toward zero, so a progress of 0.456 gives 45.
     * Returns 0 when no program is bound.
     */
    override fun getPageCount(): Int = program?.let {
      (it.progress * 100)
          .toInt()
    } ?: 0
  }
}
