/*
 * Builds the header row of a details list: a background image, a title logo, a store logo, up to
 * two genre labels, and watch and trailer buttons. The status text, both logos and the action row
 * start transparent. They are revealed only when both logo requests have finished, whether they
 * succeeded or failed, and the caller's WaitingHeaderData reports nothing pending. A delayed
 * main-thread message reveals them anyway after 1.5 seconds. All images go through one Glide
 * RequestManager, and clear() cancels the pending reveal and both kept targets before the holder
 * is reused. Button clicks are passed to the HeaderListener given to setListener.
 */
package app.details

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.display.gone
import app.display.hide
import app.display.show
import app.media.HourTicker
import app.res.ColorResIds
import app.res.ResourceIds
import app.res.PrimaryResIds
import app.res.ExtendedResIds
import app.ui.binding.ButtonRowBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.DrawableImageViewTarget
import app.target.TitleLogoTarget

class FipDetailsHeaderViewHolder(private val binding: ButtonRowBinding) : RecyclerView.ViewHolder(binding.root) {
  /**
   * Shared by every image load in this holder, so clear() can cancel the requests made through it.
   */
  private val requestManager: RequestManager = Glide.with(itemView.context)
  private var listener: HeaderListener? = null
  /**
   * Kept so the previous title logo request can be cancelled before a new one starts and in
   * clear().
   */
  private var logoTarget: TitleLogoTarget? = null
  /**
   * Holds the target for the store logo drawn into rightIcon; kept for the same reason as
   * logoTarget.
   */
  private var backgroundTarget: LogoTarget? = null

  /**
   * Set when the title logo request ends, on success or failure; detailsLoaded does the same for
   * the store logo request. clear() resets both, and maybeShowHeader needs both true.
   */
  private var logoLoaded = false
  private var detailsLoaded = false

  // Shows the header after a delay even if the images have not finished loading.
  private val handler: Handler = Handler(Looper.getMainLooper()) { msg: Message ->
    if (msg.what == MSG_ANIMATE) {
      // This fallback reveal ignores the load flags and the WaitingHeaderData state.
      setHeaderAlpha(1f)
      true
    } else false
  }

  init {
    // Posted only here, once per holder, so the 1500 ms fallback counts from construction and not
    // from each bind.
    handler.sendEmptyMessageDelayed(MSG_ANIMATE, 1500)
    binding.secondaryButton.setOnClickListener { v: View -> onWatchClick(v) }
    binding.primaryButton.setOnClickListener { v: View -> onTrailerClick(v) }
    setHeaderAlpha(0f)
  }

  fun loadBackground(imageUrl: String?, waitingHeaderData: WaitingHeaderData) {
    // The signature puts HourTicker's current hour into the cache key, so a cached background is
    // reused only while that value stays the same.
    requestManager
      .load(imageUrl)
      .transition(DrawableTransitionOptions.withCrossFade())
      .placeholder(ResourceIds.headerBackgroundPlaceholder)
      .error(ResourceIds.headerBackgroundPlaceholder)
      .signature(HourTicker.INSTANCE.currentHour())
      .into(binding.leftIcon)
    // Runs before the background finishes loading, so the background never holds back the reveal.
    maybeShowHeader(waitingHeaderData)
  }

  private fun loadLogo(d: Data, waitingHeaderData: WaitingHeaderData) {
    // Clearing the old target first stops a late result from an earlier bind from drawing into
    // these views.
    requestManager.clear(logoTarget)
    logoTarget = TitleLogoTarget(binding.centerIcon, binding.statusText, d.title)
    requestManager
      .load(d.programLogoUrl)
      .listener(object : RequestListener<Drawable> {
        // Returning false lets Glide still pass the result or error to the target. A failure also
        // counts as loaded, so a missing logo cannot block the reveal.
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
          logoLoaded = true
          maybeShowHeader(waitingHeaderData)
          return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
          logoLoaded = true
          maybeShowHeader(waitingHeaderData)
          return false
        }
      })
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(logoTarget as TitleLogoTarget)
  }

  /**
   * Only these four views fade in; leftIcon keeps full opacity and shows its placeholder at once.
   */
  private fun setHeaderAlpha(alpha: Float) {
    binding.statusText.alpha = alpha
    binding.centerIcon.alpha = alpha
    binding.rightIcon.alpha = alpha
    binding.actionRow.alpha = alpha
  }

  fun loadStoreLogo(logoUrl: String?, waitingHeaderData: WaitingHeaderData) {
    // Skipped once the store logo request has finished since the last clear(), so repeated calls
    // after that do nothing.
    if (!detailsLoaded) {
      requestManager.clear(backgroundTarget)
      backgroundTarget = LogoTarget(binding.rightIcon)
      requestManager
        .load(logoUrl)
        .fitCenter()
        .listener(object : RequestListener<Drawable> {
          override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            detailsLoaded = true
            maybeShowHeader(waitingHeaderData)
            return false
          }

          override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            detailsLoaded = true
            maybeShowHeader(waitingHeaderData)
            return false
          }
        })
        .into(backgroundTarget as LogoTarget)
    }
  }

  fun setListener(listener: HeaderListener) {
    this.listener = listener
  }

  private fun onTrailerClick(v: View?) {
    listener?.onTrailerClicked()
  }

  private fun onWatchClick(v: View?) {
    // The button is swapped for the secondProgress indicator until the next bindWatchButton call
    // restores it.
    hide(binding.secondaryButton)
    show(binding.secondProgress)
    listener?.onWatchClicked()
  }

  private fun addGenre(genre: String?) {
    // The view is inflated unattached and then appended, so each call adds one more label after
    // any already there.
    val textView = LayoutInflater.from(itemView.context)
      .inflate(PrimaryResIds.genreItem, binding.actionRow, false) as TextView
    textView.text = genre
    binding.actionRow.addView(textView)
  }

  private fun cancelPendingFade() {
    // A null token removes every message, the fallback reveal included.
    handler.removeCallbacksAndMessages(null)
  }

  /**
   * For example, an offset of 120000 with a duration of 3600000 gives the continue text and a bar
   * at 120000 of 3600000. A null or 0 offset gives the plain watch text and hides the bar.
   * secondProgress is hidden in every branch.
   */
  fun bindWatchButton(data: Data) {
    val visibility = data.watchButtonIsVisible

    if (visibility) {
      show(binding.secondaryButton)
      gone(binding.secondProgress)
      val authorized = data.watchIsAuthorized
      if (authorized) {
        binding.secondaryButton.setIconResource(ResourceIds.watchAuthorizedIcon)
        binding.secondaryButton.setIconTintResource(android.R.color.black)
      } else {
        binding.secondaryButton.setIconResource(ResourceIds.watchUnauthorizedIcon)
        binding.secondaryButton.setIconTintResource(ColorResIds.watchUnauthorizedTint)
      }
      val continueWatchingOffsetMs: Int? = data.continueWatchingOffset
      val continueWatchingDurationMs: Int? = data.continueWatchingDuration
      // Both the continue text and the progress bar need a positive offset and a known duration.
      if (continueWatchingOffsetMs != null && continueWatchingOffsetMs > 0 && continueWatchingDurationMs != null) {
        val continueWatchingEpisodeInfo = data.continueWatchingEpisodeInfo
        val watchText = if (continueWatchingEpisodeInfo != null) {
          itemView.context.getString(ExtendedResIds.continueWatchingEpisode, continueWatchingEpisodeInfo)
        } else {
          itemView.context.getString(ExtendedResIds.continueWatching)
        }
        binding.secondaryButton.text = watchText
        binding.firstProgress.max = continueWatchingDurationMs
        binding.firstProgress.progress = continueWatchingOffsetMs
        show(binding.firstProgress)
      } else {
        val continueWatchingEpisodeInfo = data.continueWatchingEpisodeInfo
        val watchText = if (continueWatchingEpisodeInfo != null) {
          itemView.context.getString(ExtendedResIds.watchEpisode, continueWatchingEpisodeInfo)
        } else {
          itemView.context.getString(ExtendedResIds.watch)
        }
        binding.secondaryButton.text = watchText
        gone(binding.firstProgress)
      }
    } else {
      gone(binding.secondaryButton)
      gone(binding.secondProgress)
      gone(binding.firstProgress)
    }
}

  fun bind(data: Data, waitingHeaderData: WaitingHeaderData) {
    // Genres are added only to an empty row, so rebinding the same holder does not add duplicates.
    if (binding.actionRow.childCount == 0) {
      binding.actionRow.removeAllViews()
      data.genres.firstOrNull()?.let { addGenre(it) }
      data.natures.firstOrNull()?.let { addGenre(it) }
    }

    loadBackground(data.imageUrl, waitingHeaderData)
    loadLogo(data, waitingHeaderData)
    // While the logo URL is still awaited, the store logo is not requested, and the caller must
    // call loadStoreLogo later for the header to appear.
    if (!waitingHeaderData.waitingForLogoUrl) {
      loadStoreLogo(data.logoUrl, waitingHeaderData)
    }

    bindWatchButton(data)
    bindTrailerButton(data)
  }

  fun bindTrailerButton(data: Data) {
    // The label depends on whether a cast session is connected; with no trailer the button is
    // removed from the layout.
    if (data.hasTrailer) {
      binding.primaryButton.text =
        if (data.isCastConnected) itemView.context.getString(ExtendedResIds.castTrailer)
        else itemView.context.getString(ExtendedResIds.watchTrailer)
      show(binding.primaryButton)
    } else {
      gone(binding.primaryButton)
    }
  }

    /**
     * Reveals only when both waiting flags are false and both logo requests have ended. For
     * example, if the store logo has loaded but the title logo has not, the header stays hidden
     * until the title logo callback calls this again.
     */
    fun maybeShowHeader(waitingHeaderData: WaitingHeaderData) {
      if (!waitingHeaderData.waitingForLogoUrl && !waitingHeaderData.waitingForDetails) {
        if (logoLoaded && detailsLoaded) {
          setHeaderAlpha(1f)
          cancelPendingFade()
        }
      }
    }

  /**
   * Leaves the genre labels and the current alpha as they are; only the load state and the pending
   * work are reset.
   */
  fun clear() {
    cancelPendingFade()
    requestManager.clear(logoTarget)
    requestManager.clear(backgroundTarget)
    logoLoaded = false
    detailsLoaded = false

  }

  interface HeaderListener {
    fun onWatchClicked()
    fun onTrailerClicked()
  }

  data class Data(
    var imageUrl: String?,
    var title: String?,
    var programLogoUrl: String?,
    var genres: List<String> = emptyList(),
    var natures: List<String> = emptyList(),
    var hasTrailer: Boolean = false,
    var continueWatchingOffset: Int? = null,
    var continueWatchingDuration: Int? = null,
    var continueWatchingEpisodeInfo: String? = null,
    var watchButtonIsVisible: Boolean = true,
    var watchIsAuthorized: Boolean = true,
    var logoUrl: String? = null,
    var isCastConnected: Boolean = false
  )

  /**
   * Both flags default to true, so the header stays hidden until the caller sets them false and a
   * load callback or loadBackground reaches maybeShowHeader.
   */
  data class WaitingHeaderData(
    var waitingForLogoUrl: Boolean = true,
    var waitingForDetails: Boolean = true
  )

  enum class HeaderElement {
    LOGO_URL, WATCH_BUTTON, TRAILER_BUTTON, BACKGROUND_IMAGE
  }

  /**
   * After any drawable is set, including null when the request is cleared, strips the compound
   * drawables from the first action row child, which is the first genre label.
   */
  inner class LogoTarget(imageView: ImageView) : DrawableImageViewTarget(imageView) {

    override fun setDrawable(drawable: Drawable?) {
      super.setDrawable(drawable)
      if (binding.actionRow.childCount > 0) {
        val genreView = binding.actionRow.getChildAt(0) as TextView
        genreView.setCompoundDrawables(null, null, null, null)
      }
    }
  }

  companion object {
    private const val MSG_ANIMATE: Int = 1
    private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(FipDetailsHeaderViewHolder::class.java)
  }
}
