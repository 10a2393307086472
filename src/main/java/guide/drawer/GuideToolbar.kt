/*
 * Drives the guide toolbar's day and hour buttons. Each button opens a drawer list, backed by a
 * DayAdapter or an HourAdapter, that slides down over a fading blur backdrop. Picking an item
 * stores the time in referenceDate, forwards it to the DateSelectionListener held in dayAdapter,
 * refreshes the button labels and closes the drawer. Any click while the drawer is open closes it.
 * The adapter is released and detached only after the slide-out animation ends.
 */
package guide.drawer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import logging.LoggerFactory

import app.display.formatHourMinute
import app.display.isTodayMillis
import app.display.isTomorrowMillis
import app.display.setGone
import app.display.show as setVisible
import app.display.tintEndDrawable
import app.display.tintStartDrawable

import app.res.R

import app.ui.binding.RecyclerListBinding2

import app.utils.DimensionHelper

import app.resid.ResourceUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * dayAdapter is a DateSelectionListener, not a RecyclerView adapter; it is nulled by detach.
 */
class GuideToolbar(private val binding: RecyclerListBinding2, private var dayAdapter: DateSelectionListener?) : View.OnClickListener, DayAdapter.OnDaySelectedListener, HourAdapter.OnHourSelectedListener {

    companion object {
        private val logger = LoggerFactory.getLogger(GuideToolbar::class.java)

        /**
         * The short "EEE d" format is used on phones, and the full "EEEE d" on television.
         */
        private val dayFormat = SimpleDateFormat("EEE d", Locale.getDefault())
        private val fullDayFormat = SimpleDateFormat("EEEE d", Locale.getDefault())
    }

    /**
     * Holds the currently chosen time, which both labels show and both pickers start from.
     */
    private var referenceDate = Calendar.getInstance()

    /**
     * Records whether the elevation view was already visible when a drawer opened, so that
     * hideDrawer hides it only if the drawer was what showed it.
     */
    private var elevationVisible = false

    /**
     * true paints the icon in the theme's colorPrimary and false in guide_icon_color. Opening one
     * picker dims the other button, and hideDrawer restores both.
     */
    private fun setDayIconSelected(select: Boolean) {
        val normalIconColor = ContextCompat.getColor(binding.root.context, R.color.guide_icon_color)
        val selectedIconColor = DimensionHelper.getColorAttr(binding.root.context, android.R.attr.colorPrimary)

        binding.guideToolbarDayIcon.setTextColor(if (select) selectedIconColor else normalIconColor)

        binding.guideToolbarDayIcon.tintStartDrawable(if (select) selectedIconColor else normalIconColor)
    }

    private fun setHourIconSelected(select: Boolean) {
        val normalIconColor = ContextCompat.getColor(binding.root.context, R.color.guide_icon_color)
        val selectedIconColor = DimensionHelper.getColorAttr(binding.root.context, android.R.attr.colorPrimary)

        binding.guideToolbarHourIcon.setTextColor(if (select) selectedIconColor else normalIconColor)

        binding.guideToolbarHourIcon.tintEndDrawable(if (select) selectedIconColor else normalIconColor)
    }

    /**
     * This instance handles clicks on the backdrop and both buttons, and the labels start from the
     * current time.
     */
    init {
        binding.guideToolbarDrawerBlur.setOnClickListener(this)
        binding.guideToolbarDrawerBlur.background = ContextCompat.getDrawable(binding.root.context, R.drawable.guide_toolbar_drawer_blur_background)
        binding.guideToolbarDrawerRecycler.layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.VERTICAL, false)
        binding.guideToolbarDrawerRecycler.isNestedScrollingEnabled = true
        binding.guideToolbarDayIcon.setOnClickListener(this)
        binding.guideToolbarHourIcon.setOnClickListener(this)

        binding.guideToolbarDayIcon.setVisible()
        binding.guideToolbarHourIcon.setVisible()

        updateDayLabel()
        updateHourLabel()
    }

    /**
     * animate() returns the view's single animator, so the listener is cleared here to keep
     * fadeOutBlur's setGone listener from firing at the end of this fade-in.
     */
    private fun fadeInBlur() {
        binding.guideToolbarDrawerBlur.alpha = 0f
        binding.guideToolbarDrawerBlur.setVisible()
        binding.guideToolbarDrawerBlur
                .animate()
                .alpha(1f)
                .setListener(null)
                .setDuration(150)
    }

    /**
     * The backdrop is made gone only after the 150 ms fade, so it stays on screen while it fades.
     */
    private fun fadeOutBlur() {
        binding.guideToolbarDrawerBlur.alpha = 1f
        binding.guideToolbarDrawerBlur
                .animate()
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding.guideToolbarDrawerBlur.setGone()
                    }
                })
                .setDuration(150)
    }

    /**
     * Clones the current constraints, changes only the drawer's vertical bias and applies them
     * back: 0f for the day drawer and 1f for the hour drawer.
     */
    private fun setDrawerVerticalBias(bias: Float) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.root)
        constraintSet.setVerticalBias(binding.guideToolbarDrawerRecycler.id, bias)
        constraintSet.applyTo(binding.root)
    }

    /**
     * Converts the dimension resource to pixels and writes it straight into the drawer's layout
     * params.
     */
    private fun setDrawerWidth(@DimenRes widthRes: Int) {
        val width = binding.root.context.resources.getDimensionPixelSize(widthRes)
        binding.guideToolbarDrawerRecycler.layoutParams.width = width
    }

    private fun showDayPicker() {
        // A new adapter is built on each opening so its bold row matches the current
        // referenceDate.
        val adapter = DayAdapter(binding.root.context, referenceDate.timeInMillis, this)
        binding.guideToolbarDrawerRecycler.adapter = adapter
        showDayDrawer()
        // Dims the hour button while the day drawer is open.
        setHourIconSelected(false)
    }

    private fun showDayDrawer() {
        // Captured before this method may show the elevation itself.
        elevationVisible = binding.guideToolbarElevation.isVisible

        setDrawerVerticalBias(0f)
        setDrawerWidth(R.dimen.guide_toolbar_day_drawer_width)

        if(!elevationVisible) {
            binding.guideToolbarElevation.setVisible()
        }

        slideDrawerIn()
        fadeInBlur()
    }

    private fun showHourPicker() {
        val adapter = HourAdapter(referenceDate.timeInMillis, this)
        binding.guideToolbarDrawerRecycler.adapter = adapter
        showHourDrawer()
        // Dims the day button while the hour drawer is open.
        setDayIconSelected(false)
    }

    private fun showHourDrawer() {
        elevationVisible = binding.guideToolbarElevation.isVisible

        setDrawerVerticalBias(1f)
        setDrawerWidth(R.dimen.guide_toolbar_hour_drawer_width)

        if(!elevationVisible) {
            binding.guideToolbarElevation.setVisible()
        }

        slideDrawerIn()
        fadeInBlur()
    }

    private fun slideDrawerIn() {
        binding.guideToolbarDrawerRecycler.setVisible()
        // Starts the list one full height above its rest position and animates it down over 250
        // ms. Its own elevation shadow appears only once it has arrived.
        binding.guideToolbarDrawerRecycler.translationY = -binding.guideToolbarDrawerRecycler.height.toFloat()
        binding.guideToolbarDrawerRecycler
                .animate()
                .translationY(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding.guideToolbarDrawerRecyclerElevation.setVisible()
                    }
                })
                .setDuration(250)
    }

    private fun slideDrawerOut() {
        // The shadow is removed first so it does not trail the list as it slides away.
        binding.guideToolbarDrawerRecyclerElevation.setGone()

        binding.guideToolbarDrawerRecycler
                .animate()
                .translationY(-binding.guideToolbarDrawerRecycler.height.toFloat())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding.guideToolbarDrawerRecycler.setGone()
                        // Clearing after the animation keeps the rows visible while the list
                        // slides out.
                        clearAdapter()
                    }
                })
                .setDuration(250)
    }

    /**
     * Releasing first stops the old adapter from calling back into this toolbar.
     */
    private fun clearAdapter() {
        val adapter = binding.guideToolbarDrawerRecycler.adapter

        if (adapter is ReleasableAdapter) {
            adapter.release()
        }

        binding.guideToolbarDrawerRecycler.adapter = null
    }

    private fun hideDrawer() {
        slideDrawerOut()
        fadeOutBlur()

        // The elevation is hidden only if it was hidden before the drawer opened.
        if(!elevationVisible) {
            binding.guideToolbarElevation.setGone()
        }

        setDayIconSelected(true)
        setHourIconSelected(true)
    }

    private fun updateDayLabel() {
        // Example: a reference time two days ahead shows "EEE d" on a phone, or "EEEE d" on a
        // television.
        binding.guideToolbarDayIcon.text = if (isTodayMillis(referenceDate.timeInMillis)) {
            binding.root.context.getString(R.string.today)
        } else if (isTomorrowMillis(referenceDate.timeInMillis)) {
            binding.root.context.getString(R.string.tomorrow)
        } else {
            if(ResourceUtil.isTelevision(binding.root.context)) {
                fullDayFormat.format(referenceDate.timeInMillis)
            } else {
                dayFormat.format(referenceDate.timeInMillis)
            }
        }
    }

    private fun updateHourLabel() {
        binding.guideToolbarHourIcon.text = formatHourMinute(referenceDate.timeInMillis)
    }

    private fun isDrawerVisible(): Boolean {
        return binding.guideToolbarDrawerRecycler.isVisible
    }

    /**
     * Hour items lie on the same date as the reference time, so only the hour label can change.
     */
    override fun onHourSelected(timestamp: Long) {
        referenceDate.timeInMillis = timestamp
        dayAdapter?.onDayChanged(timestamp)
        updateHourLabel()
        hideDrawer()
    }

    /**
     * Day items carry a time too (the current time today, 21:00 on later days), so both labels are
     * refreshed.
     */
    override fun onDaySelected(timestamp: Long) {
        referenceDate.timeInMillis = timestamp
        dayAdapter?.onDayChanged(timestamp)
        updateDayLabel()
        updateHourLabel()
        hideDrawer()
    }

    /**
     * Releases the adapter but leaves it attached to the recycler, and stops all three click
     * handlers.
     */
    fun detach() {
        dayAdapter = null
        (binding.guideToolbarDrawerRecycler.adapter as? ReleasableAdapter)?.release()
        binding.guideToolbarDrawerBlur.setOnClickListener(null)
        binding.guideToolbarDayIcon.setOnClickListener(null)
        binding.guideToolbarHourIcon.setOnClickListener(null)
    }

    /**
     * Copies the caller's Calendar, so later changes on either side do not affect the other.
     */
    fun setReferenceDate(referenceDate: Calendar) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = referenceDate.timeInMillis
        this.referenceDate = calendar
        updateDayLabel()
        updateHourLabel()
    }

    override fun onClick(v: View) {
        // The list stays visible until the slide-out ends, so a click during that animation closes
        // the drawer again.
        if(isDrawerVisible()) {
            hideDrawer()
        } else {
            when (v.id) {
                R.id.guide_toolbar_day_icon -> {
                    showDayPicker()
                }
                R.id.guide_toolbar_hour_icon -> {
                    showHourPicker()
                }
                else -> {
                    // Reached by backdrop clicks.
                    hideDrawer()
                }
            }
        }
    }

    /**
     * Does not update elevationVisible, so a drawer open at the time still restores the value it
     * captured when it opened.
     */
    fun setElevationVisible(visible: Boolean) {
        if(visible) {
            binding.guideToolbarElevation.setVisible()
        } else {
            binding.guideToolbarElevation.setGone()
        }
    }

    interface DateSelectionListener {
        fun onDayChanged(timestamp: Long)
    }
}
