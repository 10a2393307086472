/*
 * Renders a program's metadata into an info panel row of a RecyclerView, hiding each view whose
 * value is absent. bind joins description, casting and countries into one text, then fills the
 * info layout, the episode or season line, the broadcast, availability and championship lines. The
 * description can collapse to three lines behind a more/less toggle. Its state lives in
 * expandState, is decided in a posted line-count check, and is turned into views by
 * applyExpandState. Clicks on the season title link go to the listener given through setListener.
 */
package app.episodeitem

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.display.gone
import app.display.hide
import app.display.HtmlText.htmlToSpanned
import app.display.populateInfoLayout
import app.display.show
import app.res.ExtendedResIds
import app.res.ResourceIds
import app.ui.binding.InfoPanelBinding

class MetadataViewHolder(
    private val binding: InfoPanelBinding,
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(MetadataViewHolder::class.java)

        const val MAX_VISIBLE = 8

        /**
         * Inflates without attaching to parent, since RecyclerView attaches the item view itself.
         */
        fun from(parent: ViewGroup) =
            MetadataViewHolder(InfoPanelBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Stays null until the first posted line-count check. bind never resets it, so a collapsed or
     * expanded choice carries over when this holder is bound again.
     */
    private var expandState: ExpandState? = null

    /**
     * Null until setListener is called, so earlier clicks on the season title link do nothing.
     */
    private var listener: InfoClickListener? = null

    interface InfoClickListener {
        fun onInfoClicked()
    }

    init {
        binding.fipMetadataViewSeasonTitleLink.setOnClickListener { view -> onInfoClick(this, view) }
    }

    private fun onInfoClick(viewHolder: MetadataViewHolder, view: View) {
        if (viewHolder.listener != null) {
            viewHolder.listener!!.onInfoClicked()
        }
    }

    /**
     * With openEpisode true, the full description is shown with no more/less toggle.
     */
    fun bind(programMetadata: ProgramMetadata, openEpisode: Boolean = false) {
        // Starts empty so the parts can be appended, and a separator goes in only when text
        // already exists. For example, description "A", empty casting and countries "C" give "A",
        // separator, "C". castingInfo defaults to "", so by default it adds nothing.
        var descriptionDetails: String? = ""

        if (!TextUtils.isEmpty(programMetadata.description)) {
            descriptionDetails += programMetadata.description
        }
        if (!TextUtils.isEmpty(programMetadata.castingInfo)) {
            if (!TextUtils.isEmpty(descriptionDetails)) {
                descriptionDetails += itemView.context.getString(ExtendedResIds.separator)
            }
            descriptionDetails += programMetadata.castingInfo
        }
        if (!TextUtils.isEmpty(programMetadata.countries)) {
            if (!TextUtils.isEmpty(descriptionDetails)) {
                descriptionDetails += itemView.context.getString(ExtendedResIds.separator)
            }
            descriptionDetails += programMetadata.countries
        }

        if (!TextUtils.isEmpty(descriptionDetails)) {
            // setDescription runs only when the joined string is not equal to the view's current
            // text.
            if (descriptionDetails != binding.fipMetadataViewDescription.text) {
                setDescription(descriptionDetails, openEpisode)
            }
        } else {
            gone(binding.fipMetadataViewDescription)
            gone(binding.fipMetadataViewDescriptionMore)
        }


        // Refilled on every bind from the same six fields that bindDiffusionInfo uses.
        binding.fipMetadataViewInfoLayout.populateInfoLayout(
            programMetadata.seasonCount,
            programMetadata.duration,
            programMetadata.year,
            programMetadata.parentalRatingDrawableRes,
            programMetadata.audioVersion,
            programMetadata.hd
        )

        // A season title link takes precedence: when present, the episode info and episode title
        // lines are removed even if they have values.
        if (programMetadata.seasonTitleLink != null) {
            gone(binding.fipMetadataViewEpisodeInfo)
            gone(binding.fipMetadataViewEpisodeTitle)
            binding.fipMetadataViewSeasonTitleLink.text = programMetadata.seasonTitleLink
            show(binding.fipMetadataViewSeasonTitleLink)
        } else {
            gone(binding.fipMetadataViewSeasonTitleLink)
            if (programMetadata.episodeInfo != null) {
                binding.fipMetadataViewEpisodeInfo.text = programMetadata.episodeInfo
                show(binding.fipMetadataViewEpisodeInfo)
            } else {
                gone(binding.fipMetadataViewEpisodeInfo)
            }
            if (programMetadata.episodeTitle != null) {
                binding.fipMetadataViewEpisodeTitle.text = programMetadata.episodeTitle
                show(binding.fipMetadataViewEpisodeTitle)
            } else {
                gone(binding.fipMetadataViewEpisodeTitle)
            }
        }
        // One view serves both values, and diffusionInfo wins over nextBroadcastInfo when both are
        // set.
        if (programMetadata.diffusionInfo != null) {
            show(binding.fipMetadataViewDiffusion)
            binding.fipMetadataViewDiffusion.text = programMetadata.diffusionInfo
        } else if (programMetadata.nextBroadcastInfo != null) {
            show(binding.fipMetadataViewDiffusion)
            binding.fipMetadataViewDiffusion.text = programMetadata.nextBroadcastInfo
        } else {
            gone(binding.fipMetadataViewDiffusion)
        }

        if (programMetadata.availabilityInfo != null) {
            show(binding.fipMetadataViewAvailability)
            binding.fipMetadataViewAvailability.text = programMetadata.availabilityInfo
        } else {
            gone(binding.fipMetadataViewAvailability)
        }

        // TextUtils.isEmpty is true for null, so the !! is reached only with a non-empty string,
        // which is rendered as HTML.
        if (!TextUtils.isEmpty(programMetadata.championShipInfo)) {
            binding.fipMetadataViewChampionship.text = programMetadata.championShipInfo!!.htmlToSpanned()
            show(binding.fipMetadataViewChampionship)
        } else {
            gone(binding.fipMetadataViewChampionship)

        }
    }

    fun setListener(clickListener: InfoClickListener) {
        listener = clickListener
    }

    /**
     * Refreshes only the broadcast line and the info layout, with the same precedence as bind, and
     * leaves the description, episode and other lines as they are.
     */
    fun bindDiffusionInfo(programMetadata: ProgramMetadata) {
        if (programMetadata.diffusionInfo != null) {
            show(binding.fipMetadataViewDiffusion)
            binding.fipMetadataViewDiffusion.text = programMetadata.diffusionInfo
        } else if (programMetadata.nextBroadcastInfo != null) {
            show(binding.fipMetadataViewDiffusion)
            binding.fipMetadataViewDiffusion.text = programMetadata.nextBroadcastInfo
        } else {
            gone(binding.fipMetadataViewDiffusion)
        }
        binding.fipMetadataViewInfoLayout.populateInfoLayout(
            programMetadata.seasonCount,
            programMetadata.duration,
            programMetadata.year,
            programMetadata.parentalRatingDrawableRes,
            programMetadata.audioVersion,
            programMetadata.hd
        )
    }


    private fun setDescription(description: String?, openEpisode: Boolean) {
        // The line limit is lifted before the text is set, so the lineCount read later counts the
        // whole text, not a previously collapsed three lines.
        binding.fipMetadataViewDescription.maxLines = Integer.MAX_VALUE
        binding.fipMetadataViewDescription.ellipsize = null
        if (!TextUtils.isEmpty(description)) {
            // Newlines become <br/> because the text is parsed as HTML, where raw newlines would
            // fold into spaces.
            binding.fipMetadataViewDescription.text = description!!.trim().replace("\n", "<br/>").htmlToSpanned()
            if (openEpisode) {
                show(binding.fipMetadataViewDescription)
                gone(binding.fipMetadataViewDescriptionMore)

            } else {
                // The description view stays hidden until the posted check has read lineCount and
                // chosen a state; applyExpandState then shows it.
                hide(binding.fipMetadataViewDescription)
                binding.fipMetadataViewDescription.post {
                    updateExpandState(this)
                }

                binding.fipMetadataViewDescriptionMore.setOnClickListener {
                    toggleExpand(this, it)
                }
            }
        } else {
            gone(binding.fipMetadataViewDescription)
            // HIDDEN removes the more/less button.
            expandState =
                ExpandState.HIDDEN
            applyExpandState()
        }
    }

    /**
     * The first check gives HIDDEN for up to three lines, else SHOW_MORE. For example, a five-line
     * text becomes SHOW_MORE and collapses to three lines. Later binds keep SHOW_MORE or SHOW_LESS
     * unless SHOW_LESS text now fits in three lines (then HIDDEN), or HIDDEN text now exceeds
     * three lines (then SHOW_MORE).
     */
    private fun updateExpandState(viewHolder: MetadataViewHolder) {
        if (viewHolder.expandState == null) {
            viewHolder.expandState = if (viewHolder.binding.fipMetadataViewDescription.lineCount <= 3) {
                ExpandState.HIDDEN
            } else {
                ExpandState.SHOW_MORE
            }
        } else if (viewHolder.expandState == ExpandState.SHOW_LESS && viewHolder.binding.fipMetadataViewDescription.lineCount <= 3) {
            viewHolder.expandState = ExpandState.HIDDEN
        } else if (viewHolder.expandState == ExpandState.HIDDEN && viewHolder.binding.fipMetadataViewDescription.lineCount > 3) {
            viewHolder.expandState = ExpandState.SHOW_MORE
        }
        viewHolder.applyExpandState()
    }

    /**
     * Flips between collapsed and expanded. A null or HIDDEN state ignores the click, since no
     * toggle applies.
     */
    private fun toggleExpand(viewHolder: MetadataViewHolder, view: View) {
        viewHolder.expandState?.let {

            when (it) {
                ExpandState.SHOW_MORE -> {
                    viewHolder.expandState = ExpandState.SHOW_LESS
                    viewHolder.applyExpandState()
                }

                ExpandState.SHOW_LESS -> {
                    viewHolder.expandState = ExpandState.SHOW_MORE
                    viewHolder.applyExpandState()
                }

                else -> {

                }
            }

        }
    }


    /**
     * Turns expandState into views. SHOW_MORE gives three lines with an end ellipsis and a
     * show-more label and icon. SHOW_LESS gives unlimited lines and a show-less label. HIDDEN
     * removes the button. With a null state nothing changes. With any non-null state the
     * description view is shown at the end.
     */
    private fun applyExpandState() {
        expandState?.let {
            when (it) {
                ExpandState.SHOW_MORE -> {
                    binding.fipMetadataViewDescriptionMore.text = itemView.resources.getString(ExtendedResIds.showMoreText)
                    // The arguments are left, top, right, bottom, so the icon sits to the right of
                    // the label. A 0 means no drawable on that side.
                    binding.fipMetadataViewDescriptionMore.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        ResourceIds.showMoreIcon,
                        0
                    )
                    show(binding.fipMetadataViewDescriptionMore)
                    binding.fipMetadataViewDescription.maxLines = 3
                    binding.fipMetadataViewDescription.ellipsize = TextUtils.TruncateAt.END
                }

                ExpandState.SHOW_LESS -> {
                    binding.fipMetadataViewDescriptionMore.text = itemView.resources.getString(ExtendedResIds.showLessText)
                    binding.fipMetadataViewDescriptionMore.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        ResourceIds.showLessIcon,
                        0
                    )
                    show(binding.fipMetadataViewDescriptionMore)
                    binding.fipMetadataViewDescription.maxLines = Integer.MAX_VALUE
                    binding.fipMetadataViewDescription.ellipsize = null
                }

                else -> {
                    gone(binding.fipMetadataViewDescriptionMore)
                }
            }
            show(binding.fipMetadataViewDescription)
        }
    }

    /**
     * SHOW_MORE means collapsed with an expand option, SHOW_LESS means fully expanded with a
     * collapse option, and HIDDEN means no toggle is needed.
     */
    private enum class ExpandState {
        SHOW_MORE,
        SHOW_LESS,
        HIDDEN
    }

    enum class MetadataOption {
        OPTIONS
    }

    /**
     * Each text field may be null; bind hides the matching view or leaves that part out.
     * castingInfo defaults to "" and is skipped just like null. hd defaults to false.
     */
    data class ProgramMetadata(
        var description: String?,
        var duration: Long?,
        var diffusionInfo: String?,
        var availabilityInfo: String? = null,
        var nextBroadcastInfo: String? = null,
        var year: String? = null,
        var parentalRatingDrawableRes: Int? = null,
        var audioVersion: String? = null,
        var hd: Boolean = false,
        var episodeTitle: String? = null,
        var episodeInfo: String? = null,
        var seasonTitleLink: String? = null,
        var championShipInfo: String? = null,
        var castingInfo: String? = "",
        var countries: String? = null,
        var seasonCount: Int? = null
    )
}
