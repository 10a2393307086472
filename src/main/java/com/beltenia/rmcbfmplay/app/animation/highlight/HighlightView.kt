package com.beltenia.rmcbfmplay.app.animation.highlight

import android.content.Context
import android.content.res.Configuration
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.catalog.Content
import com.beltenia.rmcbfmplay.app.animation.AnimationViewModel
import app.display.hide
import app.display.show
import app.highlight.HighlightListAdapter
import app.highlight.SelectedIndicatorLayout
import app.highlight.HighlightScrollListener
import listener.ItemListener
import logging.LoggerFactory
import app.media.DisplayUtils
import app.res.DimenResIds
import app.res.PrimaryResIds
import app.res.ResourceIds2
import app.resid.ResourceUtil
import java.lang.ref.SoftReference
import kotlin.math.abs

/**
 * Horizontal carousel of highlighted content with indicator dots.
 */
class HighlightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        private val logger = LoggerFactory.getLogger(HighlightView::class.java)
    }

    private val recyclerView: RecyclerView
    private val adapter: HighlightListAdapter

    private val indicatorContainer: LinearLayout

    private var selectedIndex: Int = -1
    private var scrollOffset: Int = 0

    private var itemWidth = 0

    private var selectedContent: Content? = null

    /**
     * Soft reference to the [HighlightScrollListener].
     */
    private var scrollListenerRef: SoftReference<HighlightScrollListener>? = null

    init {

        // The call to inflate() needs to occur with the view (`this`) passed as a parameter.
        LayoutInflater.from(context).inflate(PrimaryResIds.highlightViewLayout, this)

        // Cached so that bindContents can tell whether the width changed and rescale scrollOffset
        // to match.
        itemWidth = DisplayUtils.getLayoutWidth(context)

        // recycler view
        recyclerView = findViewById<RecyclerView>(ResourceIds2.highlightRecycler)!!
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.addOnScrollListener(recyclerScrollListener)
        attachSnapHelper()
        adapter = HighlightListAdapter(recyclerView)
        recyclerView.adapter = adapter

        indicatorContainer = findViewById<LinearLayout>(ResourceIds2.highlightIndicators)!!
    }

    /**
     * This method is used to adjust any potential constraints that have system-dependent metrics.  Currently, these
     * are only needed for televisions in order to properly position the indicator dots.
     *
     * It is called from the [bindContents] method.
     */
    private fun adjustTelevisionConstraints() {
        // Set the indicators' start margin depending on the orientation on television.
        val context = context
        if (ResourceUtil.isTelevision(context)) {
            val parent = findViewById<ConstraintLayout>(ResourceIds2.highlightRoot)
            val cs = ConstraintSet()
            cs.clone(parent)

            // The indicator start margin depends on orientation, so it is reapplied on each bind
            // to follow rotation.
            val margin = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                resources.getDimensionPixelSize(DimenResIds.indicatorMarginLandscape)
            } else {
                resources.getDimensionPixelSize(DimenResIds.indicatorMarginPortrait)
            }

            cs.connect(ResourceIds2.highlightIndicators, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin)
            cs.applyTo(parent)
        }
    }

    /**
     * Updates the indicator states.
     *
     * @param firstIndex The index of the first indicator.
     * @param lastIndex The index of the last indicator.
     * @param progress a value between 0 and 1 representing movement between the first and last indicator.
     */
    private fun updateIndicators(firstIndex: Int, lastIndex: Int, progress: Float) {
        // Either index may be out of range, so each end is set only when it maps to an existing
        // dot. The loop below clears every other dot, leaving at most two partly lit.
        if (firstIndex >= 0 && firstIndex < indicatorContainer.childCount) {
            val child: SelectedIndicatorLayout = indicatorContainer.getChildAt(firstIndex) as SelectedIndicatorLayout
            // The two dots cross-fade: at progress 0.3 the first shows 0.7 alpha and the second
            // 0.3. When both indices are equal, the second call wins.
            child.setSelectedIndicatorAlpha(1f - progress)
        }

        if (lastIndex >= 0 && lastIndex < indicatorContainer.childCount) {
            val child: SelectedIndicatorLayout = indicatorContainer.getChildAt(lastIndex) as SelectedIndicatorLayout
            child.setSelectedIndicatorAlpha(progress)
        }

        for (i in 0 until indicatorContainer.childCount) {
            if (i != firstIndex && i != lastIndex) {
                val child: SelectedIndicatorLayout = indicatorContainer.getChildAt(i) as SelectedIndicatorLayout
                child.setSelectedIndicatorAlpha(0f)
            }
        }
    }

    /**
     * Creates a new scroll listener that tracks the scroll position and updates the selection,
     * the indicators and the [HighlightScrollListener].
     */
    private val recyclerScrollListener: RecyclerView.OnScrollListener
        get() {
            return object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val items = adapter.items

                    // Only runs once, on the first zero-dx callback after layout, while
                    // selectedIndex is still -1; it seeds the selection from the first visible
                    // item so the arithmetic below has a base index. An empty adapter is
                    // skipped, since there is no item to seed from.
                    if (dx == 0 && selectedIndex < 0 && items.isNotEmpty()) {
                        selectedIndex = (this@HighlightView.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        selectedContent = items[selectedIndex]
                        scrollOffset = itemWidth * selectedIndex
                        scrollListenerRef?.let {
                            it.get()?.onContentScrolled(selectedContent!!, selectedContent!!, 1.0f, -1)
                        }

                        updateIndicators(selectedIndex, selectedIndex, 1f)
                    } else if (dx != 0 && itemWidth > 0 && items.size > 1) {
                        scrollOffset += dx

                        // -1 when staying on the selected item, 0 when moving back, 1 when moving forward
                        var leftDirection = -1
                        val nextIndex: Int
                        // Integer division turns the pixel offset into the item the view has
                        // scrolled past. With itemWidth 300, selectedIndex 2 and scrollOffset 550,
                        // 550 / 300 is 1, which is below 2, so the motion is toward the previous
                        // item.
                        if (scrollOffset / itemWidth < selectedIndex) {
                            nextIndex = if (dx > 0) {
                                selectedIndex
                            } else {
                                leftDirection = 0
                                if (selectedIndex - 1 >= 0) selectedIndex - 1 else 0
                            }
                        } else {
                            nextIndex = if (dx < 0) {
                                selectedIndex
                            } else {
                                leftDirection = 1
                                if (selectedIndex + 1 < items.size) selectedIndex + 1 else selectedIndex
                            }
                        }

                        val leftContent = items[selectedIndex]
                        val rightContent = items[nextIndex]
                        var progress: Float
                        if (selectedIndex != nextIndex) {
                            // Fraction of one item width travelled away from the selected item.
                            // With selectedIndex 1, itemWidth 300 and scrollOffset 450, progress
                            // is |450 - 300| / 300 = 0.5. The value is not clamped and can pass 1
                            // on a fast fling.
                            progress = abs((scrollOffset - (selectedIndex * itemWidth)).toFloat() / itemWidth)
                        } else {
                            progress = 1.0f
                        }

                        scrollListenerRef?.let {
                            it.get()?.onContentScrolled(leftContent, rightContent, progress, leftDirection)
                        }

                        updateIndicators(selectedIndex, nextIndex, progress)

                        // The selection only commits once a whole item width has been crossed;
                        // until then the old index stays the reference point, so partial drags
                        // that settle back leave selectedIndex unchanged.
                        if (progress >= 1f) {
                            selectedIndex = nextIndex
                            selectedContent = items[selectedIndex]
                        }
                    }
                }
            }
        }

    private fun attachSnapHelper() {
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
    }

    /** Rebuilds the indicator views to have the appropriate number of indicators. */
    private fun rebuildIndicators(indicators: Int) {
        indicatorContainer.removeAllViews()
        for (i in 0 until indicators) {
            val indicator = SelectedIndicatorLayout(context, layout = PrimaryResIds.highlightIndicatorLayout)
            indicatorContainer.addView(indicator, i)
        }
    }

    fun moveToNext() {
        val itemCount = adapter.itemCount
        if (itemCount > 1) {
            val first = selectedIndex
            // Assumes selectedIndex has already been seeded by the scroll listener; while it is
            // still -1 this lookup fails.
            val firstContent = adapter.items[selectedIndex]
            // After the last item the carousel jumps back to index 0 instead of stopping.
            val second = if (selectedIndex == itemCount - 1) {
                // wraparound case
                0
            } else {
                selectedIndex + 1
            }
            val secondContent = adapter.items[second]

            selectedIndex = second
            selectedContent = secondContent

            adapter.flashItemAt(first, second)
            recyclerView.scrollToPosition(second)
            // The offset is recomputed from the index rather than accumulated, because the jump is
            // not driven by the dx values in onScrolled.
            scrollOffset = itemWidth * selectedIndex
            // On wraparound the listener is reset before it receives the update, so it starts
            // again from the first item.
            if (selectedIndex == 0) {
                scrollListenerRef?.let {
                    it.get()?.onFocusChanged()
                }
            }
            scrollListenerRef?.let {
                it.get()?.onContentScrolled(
                    firstContent,
                    secondContent,
                    1.0f,
                    if (selectedIndex == 0) 0 else 1,
                    true,
                )
            }

            updateIndicators(first, second, 1f)
        }
    }

    /**
     * Binds a list of [Content] objects to the RecyclerView.
     *
     * @param contents The list of models to bind.
     */
    fun bindContents(contents: List<Content>, homeColor: Int?) {
        adjustTelevisionConstraints()

        val oldItemWidth = itemWidth
        val newItemWidth = DisplayUtils.getLayoutWidth(context)

        adapter.selectedId = homeColor
        adapter.items = contents

        if (!contents.contains(selectedContent)) {
            scrollOffset = 0
            if (selectedIndex >= 0) {
                selectedIndex = if (contents.isEmpty()) -1 else 0
                selectedContent = contents.firstOrNull()
                recyclerView.scrollToPosition(0)
            }
        } else if (newItemWidth != oldItemWidth) {
            // Rescales the offset to the new width so it keeps pointing at the same item. With
            // scrollOffset 600, old width 300 and new width 400, the result is 800, still item 2.
            // When the selected content is gone, the selection returns to the first item and
            // itemWidth keeps its old value.
            scrollOffset = scrollOffset * newItemWidth / oldItemWidth
            itemWidth = newItemWidth
        }

        // With more than one item, rebuild and reset the indicators; otherwise hide them.
        if (contents.size > 1) {
            rebuildIndicators(contents.size)
            // Indicators restart on the first dot even when the scroll position is kept, until the
            // next scroll event updates them.
            updateIndicators(0, 0, 1.0f)
            show(indicatorContainer)
        } else {
            hide(indicatorContainer)
        }
    }

    fun attachViewModel(viewLifecycleOwner: LifecycleOwner, animationViewModel: AnimationViewModel) {
        adapter.attachViewModel(viewLifecycleOwner, animationViewModel)
    }

    /** Does a simple linear computation to determine the alpha based on scrolling state. */
    fun computeAlpha(currentScroll: Float): Float {
        return if (measuredHeight != 0) {
            // Alpha reaches 0 after scrolling two thirds of the view height. With a height of 300,
            // a scroll of 100 gives 1 - 100 / 200 = 0.5, and scrolls beyond 200 give negative
            // values. An unmeasured view returns 0.
            1f - currentScroll / (measuredHeight * 2 / 3f)
        } else {
            0f
        }
    }

    /**
     * Restores the recycler layout manager state.
     *
     * @param state The [Parcelable] state to restore.
     */
    fun setRecyclerInstanceState(state: Parcelable?) {
        state?.let {
            recyclerView.layoutManager?.onRestoreInstanceState(it)
        }
    }

    /** Returns the current recycler layout manager state so that it may be persisted. */
    fun getRecyclerInstanceState(): Parcelable? {
        return if (recyclerView.layoutManager != null) {
            recyclerView.layoutManager?.onSaveInstanceState()
        } else {
            null
        }
    }

    fun stopScroll() {
        recyclerView.stopScroll()
    }

    /** Scrolls the list horizontally by dx pixels and returns the distance asked for. */
    fun scrollBy(dx: Float): Float {
        recyclerView.scrollBy(dx.toInt(), 0)
        return dx
    }

    fun setHighlightScrollListener(highlightScrollListener: HighlightScrollListener?) {
        highlightScrollListener?.let {
            scrollListenerRef = SoftReference(it)
        } ?: run {
            scrollListenerRef = null
        }
    }

    fun setOnHighlightContentClickListener(onContentClickListener: ItemListener?) {
        adapter.setContentClickListener(onContentClickListener)
    }
}
