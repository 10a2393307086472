/*
 * Shows SettingItem rows in a RecyclerView, picking one of three row layouts from each item's
 * type, and passes taps and switch changes to the owning fragment through SettingsActionListener.
 * getItemViewType turns the type into its enum ordinal, and onCreateViewHolder turns that ordinal
 * back into the type, so the two stay in step even if the enum is reordered. Each holder sets its
 * text from the item's string resource when bound. One switch row also follows its stored value
 * through the view model for as long as the fragment's view lives.
 */
package com.beltenia.rmcbfmplay.app.profile.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SwitchItemBinding
import app.ui.binding.TextItemBinding
import app.ui.binding.TextOnlyBinding
import logging.LoggerFactory
import app.res.ExtendedResIds
import app.res.ResourceIds

class ProfileSettingsAdapter(
    private val dataSet: List<SettingItem>,
    private val parentFragment: ProfileSettingsFragment
) : RecyclerView.Adapter<ProfileSettingsAdapter.SettingViewHolder>() {

    companion object {
        private val LOG = LoggerFactory.getLogger(ProfileSettingsAdapter::class.java)
    }

    /**
     * Scoped to the fragment, so another lookup of this class on the same fragment gets the same
     * instance; the fragment must be attached when the adapter is built.
     */
    private val viewModel = ViewModelProvider(parentFragment, ProfileSettingsViewModel.FACTORY)[ProfileSettingsViewModel::class.java]
    private val listener: SettingsActionListener = parentFragment

    interface SettingsActionListener {

        /** Invoked whenever a single list item is tapped (not switches). */
        fun onItemClicked(settingItem: SettingItem)

        /** Invoked whenever a switch item is changed. */
        fun onSwitchChanged(settingItem: SettingItem, checked: Boolean)
    }

    override fun getItemCount(): Int = dataSet.size

    /**
     * For example, a LINK item gives 1, which onCreateViewHolder maps back to LINK.
     */
    override fun getItemViewType(position: Int): Int =
        dataSet[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder =
        when (SettingItem.SettingType.values()[viewType]) {
            SettingItem.SettingType.SWITCH ->
                SwitchViewHolder(SwitchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            SettingItem.SettingType.LINK ->
                LinkViewHolder(TextOnlyBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            SettingItem.SettingType.TITLE ->
                TitleViewHolder(TextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        holder.bind(dataSet[position])
    }

    inner class LinkViewHolder(private val binding: TextOnlyBinding) : SettingViewHolder(binding.root) {
        override fun bind(settingItem: SettingItem) {
            binding.textView.text = itemView.resources.getString(settingItem.nameResId)
            // Set again on every bind so a recycled row reports the item it now shows.
            binding.textView.setOnClickListener {
                listener.onItemClicked(settingItem)
            }
        }
    }

    inner class SwitchViewHolder(private val binding: SwitchItemBinding) : SettingViewHolder(binding.root) {
        override fun bind(settingItem: SettingItem) {
            binding.toggle.text = itemView.resources.getString(settingItem.nameResId)

            // Only the row labelled switchLabel mirrors the stored setting; observing with the
            // view lifecycle owner stops updates once the fragment's view is destroyed.
            if (settingItem.nameResId == ExtendedResIds.switchLabel) {
                viewModel.observeSetting(ResourceIds.switchSetting).observe(parentFragment.viewLifecycleOwner) {
                    binding.toggle.isChecked = it
                }
            }
            // Checked changes made by the observer above also reach this listener whenever they
            // flip the state.
            binding.toggle.setOnCheckedChangeListener { _, isChecked ->
                listener.onSwitchChanged(settingItem, isChecked)
            }
        }
    }

    inner class TitleViewHolder(private val binding: TextItemBinding) : SettingViewHolder(binding.root) {
        override fun bind(settingItem: SettingItem) {
            binding.text.text = itemView.resources.getString(settingItem.nameResId)
        }
    }

    abstract inner class SettingViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: SettingItem)
    }
}
