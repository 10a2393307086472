/*
 * Feeds a RecyclerView with highlight items, binding each Content to a HighlightItemView together
 * with a logo URL and a live favourite state from an AnimationViewModel. The view model and
 * lifecycle owner arrive through attachViewModel and must be set before binding, or logos resolve
 * to null and no favourite is observed. Each view holder keeps at most one LiveData subscription,
 * dropped when it is rebound or recycled. flashItemAt flashes a visible item at once and marks a
 * position whose next bind plays a one-shot highlight animation.
 */
package app.highlight

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Content
import app.catalog2.ImageSuffixProvider
import app.display.ContentKeys
import app.display.LogoImages
import app.display.animateHighlight
import app.display.buildBigWhiteUrl
import app.display.clearAnimation
import app.display.flashView
import app.display.show
import logging.LoggerFactory
import app.res.R
import com.beltenia.rmcbfmplay.app.animation.AnimationViewModel
import com.beltenia.rmcbfmplay.app.animation.highlight.HighlightItemView
import listener.ItemListener

class HighlightListAdapter(recyclerView: RecyclerView): RecyclerView.Adapter<HighlightListAdapter.HighlightViewHolder>() {
    private var viewLifecycleOwner: LifecycleOwner? = null
    private var animationViewModel: AnimationViewModel? = null
    private var contentClickListener: ItemListener? = null

    /**
     * Read on every bind, so a new value reaches only items bound after it changes.
     */
    var selectedId: Int? = null

    inner class HighlightViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * One observer per holder, so removeObserver detaches exactly this holder from whichever
         * LiveData it last joined.
         */
        private val favoriteObserver = Observer<Boolean> { favorite ->
            highlightView.setFavorite(favorite)
        }
        /**
         * The root of the inflated item layout must be a HighlightItemView, or this cast throws.
         */
        private var highlightView: HighlightItemView = itemView as HighlightItemView
        private var boundContent: Content? = null
        private var favoriteSubscription: LiveData<Boolean>? = null

        fun flashHighlight() {
            flashView(highlightView, 500)
        }

        fun bind(content: Content, index: Int) {
            boundContent = content
            // The marker is reset before animating, so the animation plays once: after
            // flashItemAt(2, 5) only the next bind of position 5 animates.
            if (index == highlightedPosition) {
                highlightedPosition = -1
                clearAnimation(highlightView)
                animateHighlight(highlightView, 750)
            }
            // A store logo takes precedence over a channel logo; a null lookup result, or no view
            // model, leaves the URL null.
            val url = if (content.storeId != null) {
                val store = animationViewModel?.getStore(content.storeId!!)
                store?.let { LogoImages.logoUrlWithDefaultSize(it, itemView.context) }
            } else if (content.channelId != null) {
                val chan = animationViewModel?.getFirstChannel(content.channelId!!)
                chan?.let { buildBigWhiteUrl(it, itemView.context, ImageSuffixProvider.SMALL) }
            } else {
                null
            }
            highlightView.bind(content, url, selectedId)
            highlightView.setOnHighlightContentClickListener(contentClickListener)
            // Signed out there are no profile favourites: the button is hidden, as the programme page hides its row.
            if (animationViewModel?.isSignedIn() == false) highlightView.hideFavorite()

            // A recycled holder drops its previous subscription first, or the old content's
            // favourite state would keep updating this view.
            favoriteSubscription?.let { it.removeObserver(favoriteObserver) }
            // Bonus content and content without a universe get no new subscription, so the
            // favourite stays as bind left it.
            if (!content.isBonus) {
                val universe = content.universe
                universe?.let { _ ->
                    val key = ContentKeys.keyFor(content)
                    viewLifecycleOwner?.let { owner ->
                        favoriteSubscription = animationViewModel?.getContent(key, content.groupId, universe)
                        // Observing through the lifecycle owner also stops updates once that owner
                        // is destroyed.
                        favoriteSubscription?.observe(owner, favoriteObserver)
                    }
                }
            }
        }

        fun unbind() {
            highlightView.setOnHighlightContentClickListener(null)
            favoriteSubscription?.let { it.removeObserver(favoriteObserver) }
        }
    }

    var items: List<Content> = ArrayList()
        set(contents) {
            field = contents
            // Any new list rebinds every visible item.
            notifyDataSetChanged()
        }
    private var recyclerView: RecyclerView? = null
    private var highlightedPosition: Int = -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): HighlightViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.highlight_item, viewGroup, false)
        return HighlightViewHolder(view)
    }

    override fun onBindViewHolder(highlightItemViewHolder: HighlightViewHolder, position: Int) {
        highlightItemViewHolder.bind(items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onViewRecycled(holder: HighlightViewHolder) {
        super.onViewRecycled(holder)
        // Clears the click listener and the favourite observer so a pooled holder keeps no link to
        // its old content.
        holder.unbind()
    }

    override fun onViewAttachedToWindow(holder: HighlightViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.itemView.show()
    }

    fun flashItemAt(index: Int, highlight: Int) {
        // Before the adapter is attached nothing happens, not even the marker update.
        val rv = recyclerView ?: return
        // Null when that position is not laid out, in which case only the marker is set.
        val holder = rv.findViewHolderForAdapterPosition(index)
        (holder as? HighlightViewHolder)?.flashHighlight()
        highlightedPosition = highlight
    }

    fun setContentClickListener(listener: ItemListener?) {
        contentClickListener = listener
    }

    fun attachViewModel(viewLifecycleOwner: LifecycleOwner, animationViewModel: AnimationViewModel) {
        this.viewLifecycleOwner = viewLifecycleOwner
        this.animationViewModel = animationViewModel
    }

    companion object {
        private val logger = LoggerFactory.getLogger(HighlightListAdapter::class.java)
    }
}
