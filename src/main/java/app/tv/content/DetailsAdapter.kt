/*
 * Drives a fixed five-row details screen made of a header, a favorite/actions row, a metadata
 * panel, a seasons list and tabs, each fed by one model object held here. The models start from
 * the FipData passed in. The bind and set methods then overwrite them as details, playable
 * options, progress, logo and tabs arrive. Each method changes its model and then asks
 * RecyclerView to redraw the matching row, often with a payload so the holder refreshes only one
 * element. Holder callbacks are forwarded to the single DetailsListener.
 */
package app.tv.content

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ContentDetails
import app.catalog.ContinueWatching
import app.catalog.ContentType as DisplayContext
import app.catalog.Season
import app.catalog.Store
import app.catalog2.FipData
import app.catalog.Image
import app.catalog.Gen8Stream
import app.catalog2.ImageFormat.FORMAT_16_9
import app.catalog2.ImageFormat.FORMAT_1_1
import app.catalog2.ImageFormat.FORMAT_PROGRAM_LOGO
import app.catalog2.TextSize.LARGE
import app.catalog2.TextSize.SMALL
import app.details.DetailsTabsViewHolder
import app.details.DetailsTabsViewHolder.Data as TabsData
import app.details.FipDetailsHeaderViewHolder
import app.details.FipDetailsHeaderViewHolder.Data as HeaderData
import app.details.FipDetailsHeaderViewHolder.HeaderElement
import app.details.FipDetailsHeaderViewHolder.WaitingHeaderData
import app.details.FipSeasonsViewHolder
import app.details.FipSeasonsViewHolder.Data as SeasonsData
import app.resid.ResourceUtil
import app.display.formatDurationText
import app.display.buildSubtitle
import app.display.buildCountriesText
import app.display.formatBroadcastTime
import app.display.formatDayTime
import app.display.buildEpisodeLabel
import app.display.formatNextStartTime
import app.display.formatRelativeTime
import app.display.formatFirstSubtitle
import app.display.getImageUrl
import app.display.isClearStream
import app.display.hasValidDescription
import app.display.isHd
import app.display.isRestrictedRating
import app.display.LogoImages
import app.display.getAgeRating
import app.display.buildOriginText
import app.episodeitem.ActionsViewHolder
import app.episodeitem.ActionsViewHolder.Data as ActionsData
import app.episodeitem.MetadataViewHolder
import app.episodeitem.MetadataViewHolder.MetadataOption
import app.episodeitem.MetadataViewHolder.ProgramMetadata
import app.media4.ContentType.EPISODE
import app.media4.ContentType.MOVIE
import app.media4.ContentType.SERIE
import app.media4.ContentTypeParser
import app.content.TabContent
import app.ui.binding.ButtonLabelBinding
import app.ui.binding.ButtonRowBinding
import app.ui.binding.InfoPanelBinding
import app.ui.binding.LinearRowsBinding
import app.ui.binding.RecyclerListBinding3
import app.ui.binding.TabsBinding
import org.slf4j.LoggerFactory
import playable.PlayableCatalog

/**
 * isCastConnected only seeds the header model; later changes come in through setTrailerEnabled.
 */
class DetailsAdapter(
    private val context: Context,
    private val fipData: FipData,
    private val listener: DetailsListener,
    isCastConnected: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until bindContentDetails runs. While it is null, bindOptions resolves the type from
     * fipData.type alone, and bindLogo skips its date reformat.
     */
    private var contentDetails: ContentDetails? = null

    /**
     * Header state is seeded from FipData so the row can render before details load. The program
     * logo is the small FORMAT_PROGRAM_LOGO image among the entries that are Image, and hasTrailer
     * is true when any Gen8Stream trailer is a clear stream.
     */
    private var headerModel = HeaderData(
        imageUrl = null,
        title = fipData.title,
        programLogoUrl = fipData.images.filterIsInstance<Image>().getImageUrl(
            context,
            imageSize = SMALL,
            imageFormat = FORMAT_PROGRAM_LOGO
        ),
        genres = fipData.genres,
        natures = fipData.natures,
        hasTrailer = fipData.trailers.filterIsInstance<Gen8Stream>().any { it.isClearStream() },
        watchButtonIsVisible = isNotEpg(),
        isCastConnected = isCastConnected
    )
    /**
     * Loading flags handed to the header holder together with headerModel. bindBackgroundImage and
     * bindContentDetails clear waitingForDetails, and bindLogo clears waitingForLogoUrl.
     */
    private var buttonsModel = WaitingHeaderData()
    private var mediaModel = ActionsData(
        showGotoSeries = fipData.hasSeriesId
    )

    /**
     * Stays empty until bindContentDetails receives a non-empty seasons list, and is then replaced
     * whole rather than changed in place.
     */
    private var seasonsModel = SeasonsData()

    /**
     * Metadata panel model. Its diffusion and availability texts are formatted here from FipData
     * and formatted again later from ContentDetails, playable options and the store name.
     */
    private var descriptionModel = ProgramMetadata(
        description = fipData.longDescription,
        duration = fipData.durationInS,
        diffusionInfo = fipData.diffusionDate?.let { formatDayTime(it, context) },
        availabilityInfo = fipData.availabilityEndDate?.let { formatRelativeTime(it, context) },
        episodeInfo = fipData.formatEpisodeLabel()
    )

    private var tabsModel = TabsData()

    /**
     * Returns false only when the FipData context is EPG. A null context counts as not EPG, so the
     * watch button starts visible everywhere except EPG.
     */
    private fun isNotEpg() = fipData.context?.let {
        when (it) {
            DisplayContext.EPG -> false
            else -> true
        }
    } ?: true

    /**
     * Refreshes the first position whose view type matches, with the given payload; since
     * positions 0 to 4 each have a distinct type, at most one row is hit. A null payload reaches
     * the holder as an empty payload list, which means a full bind. Only a type with no matching
     * position falls through to a full data-set refresh.
     */
    private fun notifyItemTypeChanged(type: Int, payload: Any? = null) {
        for (i in 0 until itemCount) {
            if (getItemViewType(i) == type) {
                notifyItemChanged(i, payload)
                return
            }
        }
        // Not handled -> update full view
        notifyDataSetChanged()
    }

    /**
     * Hides the favorite control and redraws the actions row.
     */
    fun resetStates() {
        mediaModel.showFavorite = false
        notifyItemTypeChanged(TYPE_FAVORITE)
    }

    interface DetailsListener {
        fun onSeasonSelected(season: Season)
        fun onTrailerClick()
        fun onFavoriteChanged(favorite: Boolean)
        fun onPlayClick()
        fun onInfoClick()
        fun onCloseClick()
        fun onTabSelected(tab: TabContent)
        fun onBackClick()
    }

    /**
     * There is one holder class per row type. Any other type, including TYPE_NONE, gets a plain
     * BindingViewHolder, which onBindViewHolder leaves unbound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_HEADER -> {
            val binding =
                ButtonRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            FipDetailsHeaderViewHolder(binding)
        }

        TYPE_FAVORITE -> {
            val binding =
                LinearRowsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ActionsViewHolder(binding)
        }

        TYPE_INFO -> {
            val binding = InfoPanelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            MetadataViewHolder(binding)
        }

        TYPE_SEASONS -> {
            val binding =
                RecyclerListBinding3.inflate(LayoutInflater.from(parent.context), parent, false)
            FipSeasonsViewHolder(binding)
        }

        TYPE_TABS -> {
            val binding =
                TabsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            DetailsTabsViewHolder(binding)
        }

        else -> {
            val binding = ButtonLabelBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            BindingViewHolder(binding)
        }
    }

    /**
     * The count is fixed at TYPE_COUNT, so all rows exist even before any data is bound.
     */
    override fun getItemCount(): Int = TYPE_COUNT

    /**
     * Position n maps to type n + 1 for n from 0 to 4; TYPE_NONE is returned only for positions
     * past the fixed count.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> TYPE_HEADER
        1 -> TYPE_FAVORITE
        2 -> TYPE_INFO
        3 -> TYPE_SEASONS
        4 -> TYPE_TABS
        else -> TYPE_NONE
    }

    /**
     * Merges loaded details into every model and ends with notifyDataSetChanged, so all five rows
     * rebind in full.
     */
    fun bindContentDetails(context: Context, contentDetails: ContentDetails, season: Season?) {
        this.contentDetails = contentDetails
        headerModel.apply {
            // TV devices ask for a 16:9 image and other devices for 1:1; either format may serve
            // as fallback when the preferred one is missing.
            imageUrl = contentDetails.images.getImageUrl(
                context,
                imageSize = LARGE,
                imageFormat = if (ResourceUtil.isTelevision(context)) FORMAT_16_9 else FORMAT_1_1,
                fallbackFormats = listOf(FORMAT_16_9, FORMAT_1_1)
            )
            title = contentDetails.title
            // The logo is overwritten only when details provide one, so the FipData logo chosen at
            // construction stays as fallback.
            val programLogoUrl =
                contentDetails.images.getImageUrl(context, SMALL, FORMAT_PROGRAM_LOGO)
            if (programLogoUrl != null) {
                headerModel.programLogoUrl = programLogoUrl
            }
            genres = contentDetails.genres
            natures = contentDetails.natures
            // Trailers from both sources are pooled, and one clear stream in either list is
            // enough.
            hasTrailer =
                listOf(fipData.trailers.filterIsInstance<Gen8Stream>(), contentDetails.trailers).flatten().any { it.isClearStream() }
            watchIsAuthorized = contentDetails.isRestrictedRating()
        }
        // The actions row is redrawn only when the flag actually changes; an equal value skips the
        // notify.
        if(mediaModel.showGotoSeries != contentDetails.hasValidDescription()) {
            mediaModel.showGotoSeries = contentDetails.hasValidDescription()
            notifyItemTypeChanged(TYPE_FAVORITE)
        }
        // An empty seasons list keeps whatever seasons model was set before, including the initial
        // empty one.
        if (contentDetails.seasons.isNotEmpty()) {
            seasonsModel = SeasonsData(
                seasons = contentDetails.seasons,
                selectedSeason = season
            )
        }
        with(descriptionModel) {
            description = contentDetails.description
            duration = contentDetails.duration?.toLong()
            year = contentDetails.year
            parentalRatingDrawableRes = contentDetails.getAgeRating()
            // The type comes from details, else from FipData, and is then parsed. If both are
            // null, or the type is neither SERIE nor EPISODE, the season and episode fields keep
            // their earlier values.
            when ((contentDetails.type ?: fipData.type)?.let { ContentTypeParser.parse(it) }) {
                SERIE -> {
                    // For example, three seasons give a seasonCount of 3, and an empty list sets
                    // it to null.
                    seasonCount = if (contentDetails.seasons.isNotEmpty()) {
                        contentDetails.seasons.size
                    } else null
                }

                EPISODE -> {
                    val formatEpisodeLabel = contentDetails.buildEpisodeLabel()
                    episodeInfo = formatEpisodeLabel
                    episodeTitle = contentDetails.subtitle
                    seasonTitleLink = contentDetails.buildOriginText(context)
                }

                else -> {}
            }
            // These assignments run for every type. They replace the FipData-based texts and
            // become null when details carry no date.
            diffusionInfo = contentDetails.diffusionDate?.let { formatDayTime(it, context) }
            availabilityInfo =
                contentDetails.availabilityEndDate?.let { formatRelativeTime(it, context) }

            this.championShipInfo = contentDetails.buildSubtitle(context)
            this.castingInfo = contentDetails.formatDurationText(context)
            this.countries = contentDetails.buildCountriesText(context)
        }
        // Cleared before the full refresh so the header binds in its loaded state.
        buttonsModel.waitingForDetails = false
        notifyDataSetChanged()
    }

    /**
     * Acts only on a non-null catalog for episodes or movies; in every other case all models and
     * rows stay as they are.
     */
    fun bindOptions(playableCatalog: PlayableCatalog?) {
        if (playableCatalog != null) {
            // Prefers the loaded details type, so before bindContentDetails only the FipData type
            // decides.
            val contentType = (contentDetails?.type ?: fipData.type)?.let { ContentTypeParser.parse(it) }
            if (contentType == EPISODE || contentType == MOVIE) {
                with(descriptionModel) {
                    // A current broadcast time replaces diffusionInfo. Only when there is none is
                    // the next start time written, into a separate field, leaving diffusionInfo
                    // unchanged.
                    val broadcastInfo = playableCatalog.formatBroadcastTime(context)
                    if (broadcastInfo != null) {
                        this.diffusionInfo = broadcastInfo
                    }
                    else {
                        val nextBroadcastInfo = playableCatalog.formatNextStartTime(context)
                        if(nextBroadcastInfo != null)
                            this.nextBroadcastInfo = nextBroadcastInfo
                    }
                    audioVersion = playableCatalog.formatFirstSubtitle()

                    this.hd = playableCatalog.isHd()

                    // The OPTIONS payload makes the metadata holder rebind only its diffusion info
                    // from descriptionModel.
                    notifyItemTypeChanged(TYPE_INFO, MetadataOption.OPTIONS)
                }
                // Outside EPG the watch button keeps its initial visibility. In EPG it follows
                // whether the catalog has any items, and the header is redrawn only when that
                // changes.
                if(fipData.context == DisplayContext.EPG && headerModel.watchButtonIsVisible != playableCatalog.items.isNotEmpty()) {
                    headerModel.watchButtonIsVisible = playableCatalog.items.isNotEmpty()
                    notifyItemTypeChanged(
                        TYPE_HEADER, HeaderElement.WATCH_BUTTON
                    )
                }
            }
        }
    }

    /**
     * Handles three cases. A progress record with a positive offset fills offset, duration and
     * episode info. No record but an episode label clears the numbers and keeps the label. Neither
     * clears all three. A record with offset 0 changes nothing, yet the watch button is still
     * redrawn.
     */
    fun bindProgress(continueWatching: ContinueWatching?, continueWatchingEpisodeInfo: String? = null) {
        if (continueWatching != null) {
            if (continueWatching.watchingOffset > 0) {
                headerModel.continueWatchingOffset = continueWatching.watchingOffset.toInt()
                headerModel.continueWatchingDuration = continueWatching.duration.toInt()
                headerModel.continueWatchingEpisodeInfo = continueWatchingEpisodeInfo
            }
        }
        else if (continueWatchingEpisodeInfo != null) {
            headerModel.continueWatchingOffset = null
            headerModel.continueWatchingDuration = null
            headerModel.continueWatchingEpisodeInfo = continueWatchingEpisodeInfo
        }
        else {
            headerModel.continueWatchingOffset = null
            headerModel.continueWatchingDuration = null
            headerModel.continueWatchingEpisodeInfo = null
        }
        notifyItemTypeChanged(TYPE_HEADER, HeaderElement.WATCH_BUTTON)
    }

    /**
     * Makes the favorite control visible, stores the passed flag as isFavorite, and redraws the
     * actions row.
     */
    fun setLoadingState(isFavLoading: Boolean) {
        mediaModel.showFavorite = true
        mediaModel.isFavorite = isFavLoading
        notifyItemTypeChanged(TYPE_FAVORITE)
    }

    /**
     * Builds the background from FipData images with the same TV/non-TV format rule as
     * bindContentDetails, and redraws only the header background through its payload.
     */
    fun bindBackgroundImage() {
        buttonsModel.waitingForDetails = false
        headerModel.imageUrl = fipData.images.filterIsInstance<Image>().getImageUrl(
            context, imageSize = LARGE,
            imageFormat = if (ResourceUtil.isTelevision(context)) FORMAT_16_9 else FORMAT_1_1,
            fallbackFormats = listOf(FORMAT_16_9, FORMAT_1_1)
        )
        notifyItemTypeChanged(TYPE_HEADER, HeaderElement.BACKGROUND_IMAGE)
    }

    /**
     * The logo wait flag is cleared even when there is no store or no URL, and a LOGO_URL payload
     * is sent in every case, so the header reloads its logo with the updated flags.
     */
    fun bindLogo(store: Store?) {
        buttonsModel.waitingForLogoUrl = false
        if (store != null) {
            val logoUrl = LogoImages.logoUrlForSize(store, context)
            if (logoUrl != null) {
                headerModel.logoUrl = logoUrl
                notifyItemTypeChanged(TYPE_HEADER, HeaderElement.LOGO_URL)
            }
        }
        notifyItemTypeChanged(TYPE_HEADER, HeaderElement.LOGO_URL)
        // With details loaded, diffusionInfo is formatted again with the store name. It becomes
        // null when details have no diffusion date and replaces any value bindOptions set earlier,
        // so call order decides which text shows.
        contentDetails?.let {
            with(descriptionModel) {
                val formatDate = it.diffusionDate?.let { date ->
                    formatDayTime(date, context, store?.name)
                }
                this.diffusionInfo = formatDate
                notifyItemTypeChanged(TYPE_INFO)
            }
        }
    }

    /**
     * On a full bind, each holder gets its model and a new listener object that forwards its
     * callbacks to the DetailsListener methods written below; BindingViewHolder is left as
     * inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FipDetailsHeaderViewHolder) {
            holder.bind(headerModel,buttonsModel)
            holder.setListener(object: FipDetailsHeaderViewHolder.HeaderListener {
                override fun onWatchClicked() {
                    listener.onTrailerClick()
                }

                override fun onTrailerClicked() {
                    listener.onCloseClick()
                }

            })
        } else if (holder is FipSeasonsViewHolder) {
            holder.setListener(object : FipSeasonsViewHolder.SeasonSelectListener {
                override fun onSeasonSelected(season: Season) {
                    listener.onSeasonSelected(season)
                }
            })
            holder.bind(seasonsModel)
        } else if (holder is ActionsViewHolder) {
            holder.bind(mediaModel)
            holder.setListener(object : ActionsViewHolder.ActionsListener {
                override fun onFavoriteChanged(favorite: Boolean) {
                    listener.onFavoriteChanged(favorite)
                }

                override fun onInfoClick() {
                    listener.onPlayClick()
                }

                override fun onGotoSeriesClick() {
                    listener.onBackClick()
                }
            })
        } else if (holder is MetadataViewHolder) {
            holder.bind(descriptionModel)
            holder.setListener(object : MetadataViewHolder.InfoClickListener {
                override fun onInfoClicked() {
                    listener.onInfoClick()
                }
            })
        } else if (holder is DetailsTabsViewHolder) {
            holder.bindData(tabsModel)
            holder.setTabSelectionListener(object : DetailsTabsViewHolder.TabSelectionListener {
                override fun onTabContentSelected(tab: TabContent) {
                    listener.onTabSelected(tab)
                }
            })
        }
    }

    /**
     * Holder for rows of an unknown type; it carries only the inflated view.
     */
    inner class BindingViewHolder(binding: ButtonLabelBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * On recycling, header holders are cleared and tab holders lose their tab listener; other
     * holder types get only the default handling.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is FipDetailsHeaderViewHolder) {
            holder.clear()
        } else if (holder is DetailsTabsViewHolder) {
            holder.detachTabListener()
        }
    }

    /**
     * Tabs are replaced only when the new list is unequal to the current one. A selected tab sets
     * the position through indexOf, which gives -1 when the tab is not in the list; a null
     * selection keeps the previous position.
     */
    fun setTabs(
        tabs: List<TabContent>,
        selectedTab: TabContent?
    ) {
        if (tabsModel.tabs != tabs) {
            tabsModel.tabs = tabs
        }
        if (selectedTab != null) {
            tabsModel.selectedTabPosition = tabs.indexOf(selectedTab)
        }
        notifyItemTypeChanged(TYPE_TABS)
    }

    /**
     * The enabled state is stored in the isCastConnected field, and only a change redraws the
     * trailer button.
     */
    fun setTrailerEnabled(isEnabled: Boolean) {
        if (headerModel.isCastConnected != isEnabled) {
            headerModel.isCastConnected = isEnabled
            notifyItemTypeChanged(TYPE_HEADER, HeaderElement.TRAILER_BUTTON)
        }
    }

    /**
     * An empty payload list goes to the default, which calls the full two-argument bind. Non-empty
     * payloads are handled only for header and metadata holders, where each payload refreshes one
     * element and several payloads are applied in list order; other holders that receive payloads
     * are not rebound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder is FipDetailsHeaderViewHolder) {
                payloads.forEach { extra ->
                    if (extra == HeaderElement.WATCH_BUTTON) {
                        holder.bindWatchButton(headerModel)
                    }
                    if (extra == HeaderElement.TRAILER_BUTTON) {
                        holder.bindTrailerButton(headerModel)
                    }
                    if (extra == HeaderElement.LOGO_URL) {
                        holder.loadStoreLogo(headerModel.logoUrl,buttonsModel)
                    }
                    if (extra == HeaderElement.BACKGROUND_IMAGE) {
                        holder.loadBackground(headerModel.imageUrl,buttonsModel)
                    }
                }
            } else if (holder is MetadataViewHolder) {
                payloads.forEach { extra ->
                    if (extra == MetadataOption.OPTIONS) {
                        holder.bindDiffusionInfo(descriptionModel)
                    }
                }
            }
        }
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(DetailsAdapter::class.java)

        /**
         * View type ids. Positions 0 to 4 each map to one of HEADER through TABS, and TYPE_NONE
         * marks anything else.
         */
        private const val TYPE_NONE = 0
        private const val TYPE_HEADER = 1
        private const val TYPE_FAVORITE = 2
        private const val TYPE_INFO = 3
        private const val TYPE_SEASONS = 4
        private const val TYPE_TABS = 5

        /**
         * Equals the number of types other than TYPE_NONE, so each real type gets exactly one
         * position.
         */
        private const val TYPE_COUNT = 5
    }
}
