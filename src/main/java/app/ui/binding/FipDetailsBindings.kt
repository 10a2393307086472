package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import res.R

/** Like a generated binding, a view missing from the layout fails at bind time. */
private fun <T : View> View.need(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

/** Header row of the programme page: the store logo and the parent title link (layout fip_player_header). */
class FipPlayerHeaderBinding private constructor(private val root: View) : ViewBinding {
    val fipPlayerHeaderViewStoreLogo: ImageView = root.need(R.id.fip_player_header_view_store_logo)
    val fipPlayerHeaderViewSeparator: View = root.need(R.id.fip_player_header_view_separator)
    val fipPlayerHeaderViewParentTitleLink: TextView = root.need(R.id.fip_player_header_view_parent_title_link)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FipPlayerHeaderBinding(inflater.inflate(R.layout.fip_player_header, parent, attachToParent))
    }
}

/** One text row, the cast of a programme (layout cast_item). */
class CastItemBinding private constructor(private val root: View) : ViewBinding {
    val title: TextView = root.need(R.id.title)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            CastItemBinding(inflater.inflate(R.layout.cast_item, parent, attachToParent))
    }
}

/** A row with no content of its own (layout button_label). */
class ButtonLabelBinding private constructor(private val root: View) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ButtonLabelBinding(inflater.inflate(R.layout.button_label, parent, attachToParent))
    }
}

/** Metadata panel of a programme: description, info line, episode, diffusion and availability (layout info_panel). */
class InfoPanelBinding private constructor(private val root: View) : ViewBinding {
    val fipMetadataViewSeasonTitleLink: TextView = root.need(R.id.fip_metadata_view_season_title_link)
    val fipMetadataViewEpisodeInfo: TextView = root.need(R.id.fip_metadata_view_episode_info)
    val fipMetadataViewEpisodeTitle: TextView = root.need(R.id.fip_metadata_view_episode_title)
    val fipMetadataViewInfoLayout: LinearLayout = root.need(R.id.fip_metadata_view_info_layout)
    val fipMetadataViewDiffusion: TextView = root.need(R.id.fip_metadata_view_diffusion)
    val fipMetadataViewAvailability: TextView = root.need(R.id.fip_metadata_view_availability)
    val fipMetadataViewChampionship: TextView = root.need(R.id.fip_metadata_view_championship)
    val fipMetadataViewDescription: TextView = root.need(R.id.fip_metadata_view_description)
    val fipMetadataViewDescriptionMore: TextView = root.need(R.id.fip_metadata_view_description_more)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            InfoPanelBinding(inflater.inflate(R.layout.info_panel, parent, attachToParent))

        @JvmStatic fun bind(root: View) = InfoPanelBinding(root)
    }
}

/** A content card of the programme page lists: picture, texts, progress and actions (layout card_item2). */
class CardItemBinding2 private constructor(private val root: View) : ViewBinding {
    val badge: ImageView = root.need(R.id.badge)
    val fipEpisodeAndMovieItemTitle: TextView = root.need(R.id.fip_episode_and_movie_item_title)
    val fipEpisodeAndMovieItemDescription: TextView = root.need(R.id.fip_episode_and_movie_item_description)
    val fipEpisodeAndMovieItemDurationAndParentalRating: TextView = root.need(R.id.fip_episode_and_movie_item_duration_and_parental_rating)
    val fipEpisodeAndMovieItemEpisodeInfo: TextView = root.need(R.id.fip_episode_and_movie_item_episode_info)
    val fipEpisodeAndMovieItemEpisodeInfoBackground: View = root.need(R.id.fip_episode_and_movie_item_episode_info_background)
    val fipEpisodeAndMovieItemDiffusion: TextView = root.need(R.id.fip_episode_and_movie_item_diffusion)
    val fipEpisodeAndMovieItemLabel: TextView = root.need(R.id.fip_episode_and_movie_item_label)
    val fipEpisodeAndMovieItemProgressBar: ProgressBar = root.need(R.id.fip_episode_and_movie_item_progress_bar)
    val fipEpisodeAndMovieItemActions: ImageView = root.need(R.id.fip_episode_and_movie_item_actions)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            CardItemBinding2(inflater.inflate(R.layout.card_item2, parent, attachToParent))
    }
}
