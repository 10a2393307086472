/*
 * Shows paged Content as checkable cards, each with a thumbnail, watch progress, title, duration
 * or age rating, a date or recent label and an optional badge label. All user actions go to one
 * ItemListener set with setProfileListListener. Card and badge clicks report the item and its
 * adapter position, checkbox toggles report the new state, and the listener also supplies each
 * row's checked state during binding. Listeners are attached in bind and removed when a holder is
 * recycled, so a recycled holder stops reporting for its previous item.
 */
package com.beltenia.rmcbfmplay.app.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Content
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import diff.ItemDiffCallback
import app.display.formatDuration
import app.display.formatDateLabel
import app.display.formatTitleWithSubtitle
import app.display.buildBadgeLabel
import app.display.getAgeRatingOf
import app.display.isAgeRestricted
import app.display.getImageUrl
import app.display.isWithinLastDay
import app.display.increaseHitArea
import app.display.setGone
import app.display.show
import app.res.ExtendedResIds
import app.res.ResourceIds
import app.ui.binding.CheckableCardBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class ProfileAdapter : PagingDataAdapter<Content, RecyclerView.ViewHolder>(ItemDiffCallback()) {

    /**
     * Null until setProfileListListener is called; until then clicks and checks are dropped and
     * every checkbox binds unchecked.
     */
    private var listener: ItemListener? = null

    companion object {

        private val LOG = org.slf4j.LoggerFactory.getLogger(ProfileAdapter::class.java)

    }

    fun setProfileListListener(profileListListener: ItemListener) {
        listener = profileListListener
    }

    private inner class ProfileViewHolder(private val binding: CheckableCardBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private var item: Content? = null

        init {
            binding.checkBox.increaseHitArea(10.0f)
        }

        override fun onClick(view: View) {
            // Clicks on a row whose item is null are ignored; bindingAdapterPosition can be
            // RecyclerView.NO_POSITION if the row left the adapter before the click was handled.
            item?.let {
                listener?.onItemClicked(it)
                listener?.onPositionSelected(bindingAdapterPosition)
            }
        }

        fun unbindListeners() {
            binding.card.setOnClickListener(null)
            binding.badge.setOnClickListener(null)
            binding.checkBox.setOnCheckedChangeListener(null)
        }

        fun bind(item: Content?) {
            binding.card.setOnClickListener(this)
            binding.badge.setOnClickListener(this)
            this.item = item
            // The old checkbox listener must go before isChecked changes, otherwise setting the
            // state below would report a change for the item this holder showed before.
            binding.checkBox.setOnCheckedChangeListener(null)
            // For a null item the previous row content stays on screen and only the stored item is
            // cleared, which turns clicks into no-ops.
            item?.let {
                binding.checkBox.isChecked = false
                val imageUrl = item.images.getImageUrl(itemView.context, TextSize.SMALL, ImageFormat.FORMAT_16_9)
                Glide.with(binding.icon).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).placeholder(ResourceIds.imagePlaceholder)
                        .error(ResourceIds.imagePlaceholder)
                        .into(binding.icon)

                if (item.watchingOffset != null && item.duration != null) {
                    // The bar shows offset out of duration, both converted with toInt; for example
                    // duration 3600 and watchingOffset 900 fill a quarter of the bar.
                    binding.progress.max = item.duration!!.toInt()
                    binding.progress.progress = item.watchingOffset!!.toInt()
                    binding.progress.show()
                } else {
                    binding.progress.setGone()
                }

                binding.badge.text = item.formatTitleWithSubtitle(itemView.context)
                binding.checkBox.isChecked = listener?.isItemChecked(item) ?: false
                binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    listener?.onItemChecked(item, isChecked)
                }

                if (item.isAgeRestricted()) {
                    // A null age rating falls back to 0, which leaves the name without a start
                    // drawable.
                    binding.name.setCompoundDrawablesWithIntrinsicBounds(item.getAgeRatingOf() ?: 0, 0, 0, 0)
                } else {
                    binding.name.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.durationIcon, 0, 0, 0)
                }

                item.duration?.let {
                    binding.name.text = formatDuration(it)
                    binding.name.show()
                } ?: run {
                    binding.name.setGone()
                }

                // A null beginDate, or one that isWithinLastDay rejects, takes the else branch.
                if (item.beginDate?.let { isWithinLastDay(it) } == true) {
                    binding.description.text = itemView.context.getString(ExtendedResIds.recentLabel)
                    binding.description.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    binding.description.show()
                } else {
                    // Hidden first and shown again only when formatDateLabel returns a label.
                    binding.description.setGone()

                    item.formatDateLabel(itemView.context)?.let {

                        binding.description.text = it
                        binding.description.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.dateIcon, 0, 0, 0)
                        binding.description.show()
                    }
                }

                // Price and divider are shown or hidden together.
                item.buildBadgeLabel()?.let {
                    binding.price.text = it
                    binding.price.show()
                    binding.divider.show()
                } ?: run {
                    binding.price.setGone()
                    binding.divider.setGone()
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ProfileViewHolder).bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProfileViewHolder(CheckableCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Removing listeners here stops a recycled holder from reporting clicks or checks; bind
     * attaches them again.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as ProfileViewHolder).unbindListeners()
    }

    interface ItemListener {

        fun onItemClicked(item: Content)

        fun onItemChecked(item: Content, isChecked: Boolean)

        fun onPositionSelected(bindingAdapterPosition: Int?)

        fun isItemChecked(content: Content): Boolean
    }
}
