package app.fip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.catalog.ContentDetails
import catalog.ContentOrigin
import app.catalog.Universe
import com.dalrera.android.services.common.api.data.DataResult
import compat.getParcelableCompat
import app.ui.binding.NestedScrollBinding
import display.expandTouchArea
import display.formatDayTime
import display.formatRelativeTime
import display.getAvailability
import display.getChannelLogoImage
import display.getCoverImage
import display.getFipLiveImages
import display.getFipLiveMarkers
import display.getFirstSubtitle
import display.getNetworkImage
import display.getShortEpisodeNumber
import display.hide
import display.isHd
import display.show
import app.episodeitem.ActionsViewHolder
import app.episodeitem.MetadataViewHolder
import logging.LoggerFactory
import media.ContentType
import media.parseContentType
import app.catalog2.FipData
import app.res.ExtendedResIds
import app.ui.sheet.ExpandedBottomSheetDialogFragment
import stats.StatsManager
import variant.ContentVariant
import app.content.viewmodel.ContentViewModel

class FipFragment : ExpandedBottomSheetDialogFragment() {

    private var _binding: NestedScrollBinding? = null

    private var listener: FipListener? = null

    private val viewModel: ContentViewModel by viewModels { ContentViewModel.factory() }

    private var fipData: FipData? = null
    private var contentDetails: ContentDetails? = null

    private lateinit var metadataViewHolder: MetadataViewHolder

    private lateinit var actionsViewHolder: ActionsViewHolder

    private fun readArguments() {
        val args = requireArguments()
        if (args.containsKey("bkp_fd")) {
            fipData =
                args.getParcelableCompat("bkp_fd", FipData::class.java)
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView; accessing it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Without fipData nothing is observed and the progress indicator stays visible.
     */
    private fun loadFipData() {
        // loading
        show(binding.fipMiniLoadingProgress)

        // load data
        fipData?.let { data ->
            viewModel.observeContentUniverse(data.id, data.universe ?: Universe.PROVIDER)
                .observe(viewLifecycleOwner) { dataResult -> onFipDataLoaded(data, dataResult) }
        }
    }

    private fun onFipDataLoaded(fipData: FipData, dataResult: DataResult<*, *>) {
        // hide loading
        hide(binding.fipMiniLoadingProgress)

        binding.title.text = fipData.title

        fipData.startTime?.let { start ->
            fipData.endTime?.let { end ->
                fipData.programChannelEpgId?.let { epgId ->
                    val now = System.currentTimeMillis()
                    // Watch and restart buttons appear only when all three of start, end and
                    // channel EPG id are set and the current time falls inside [start, end], both
                    // ends inclusive; otherwise they stay in their layout state.
                    if (start <= now && now <= end) {
                        // valid EPG found

                        // display watch button
                        show(binding.fipMiniWatchButton)
                        binding.fipMiniWatchButton.setOnClickListener {
                            this.listener?.onWatch(epgId)
                            dismiss()
                        }

                        // display restart button
                        show(binding.fipMiniRestartButton)
                        // Restart is always shown during a live airing; when unavailable it is
                        // dimmed to half opacity but stays clickable so the listener can report
                        // why.
                        binding.fipMiniRestartButton.alpha = if (fipData.isRestartAvailable) 1f else .5f
                        binding.fipMiniRestartButton.setOnClickListener {
                            if (fipData.isRestartAvailable) {
                                this.listener?.onRestart(epgId)
                            } else {
                                this.listener?.onRestartUnavailable()
                            }
                            // Both branches dismiss the sheet, so the listener is told before the
                            // fragment goes away.
                            dismiss()
                        }
                    }
                }
            }
        }

        when (dataResult) {
            is DataResult.Success -> {
                // The cast assumes the content universe call yields ContentDetails on success; any
                // other result type throws ClassCastException here.
                val fipContentDetails = dataResult.result as ContentDetails
                this.contentDetails = fipContentDetails

                val store = fipContentDetails.storeId?.let { storeId -> this.viewModel.getStoreById(storeId) }
                val storeName = store?.getName()

                // Converted to Long only when present; null leaves duration absent in the
                // metadata.
                var duration: Long? = null
                fipContentDetails.duration?.let {
                    duration = it.toLong()
                }

                val markers = fipContentDetails.getFipLiveMarkers()
                val images = fipContentDetails.getFipLiveImages()

                val networkImage = fipContentDetails.getNetworkImage(requireContext())
                val channelLogoImage = fipContentDetails.getChannelLogoImage(requireContext())
                val coverImage = fipContentDetails.getCoverImage(requireContext())

                val programDateSubtitle = fipContentDetails.airDate?.let { formatDayTime(it, requireContext(), storeName) }

                val availability = fipContentDetails.getAvailability(requireContext())

                val metadata = MetadataViewHolder.ProgramMetadata(
                    synopsis = fipContentDetails.description,
                    duration = duration,
                    programDateSubtitle = programDateSubtitle,
                    availability = availability,
                    liveMarker = markers,
                    liveIcon = images,
                    networkImage = networkImage,
                    channelLogoImage = channelLogoImage,
                    coverImage = coverImage
                )

                (fipContentDetails.type ?: fipData.type)?.let { parseContentType(it) }?.let { contentType ->
                    if (contentType == ContentType.EPISODE) {
                        val tag = fipContentDetails.getShortEpisodeNumber(true)
                        val description = fipContentDetails.episodeTitle
                        metadata.episodeTag = tag
                        metadata.episodeDescription = description
                    }
                }

                // show metadata
                this.metadataViewHolder.bind(metadata, true)

                // When hideActions is set, actionsViewHolder is never created, so nothing below
                // that touches it may run; this check keeps onProviderActionVisible unreachable in
                // that case.
                if (!fipData.hideActions) {
                    viewModel.observeProviderActionVisible(
                        fipContentDetails.id,
                        fipContentDetails.mediaType,
                        fipContentDetails.universe
                    ).observe(viewLifecycleOwner) { providerActionVisible ->
                        onProviderActionVisible(fipContentDetails, providerActionVisible)
                    }
                    // Variants (subtitle, HD flag) are not requested for content opened from the
                    // EPG origin.
                    if (this.fipData?.origin != ContentOrigin.EPG) {
                        val liveVariants = this.viewModel.observeContentVariants(fipContentDetails.id, fipContentDetails.universe)
                        liveVariants.observe(viewLifecycleOwner) {
                            // Each variant result mutates the same metadata object and rebinds it,
                            // so subtitle and HD flag are added on top of what was already shown.
                            onVariantsAvailable(metadata, it)
                        }
                    }
                }
            }

            is DataResult.Failure -> {
                // On failure the sheet falls back to the values carried in the arguments, so it
                // still shows title, dates and synopsis without network data.
                val store = fipData.storeId?.let { storeId -> this.viewModel.getStoreById(storeId) }
                val storeName = store?.getName()
                val synopsis = fipData.synopsis

                val programDateSubtitle = fipData.airDate?.let { formatDayTime(it, requireContext(), storeName) }
                val availability = fipData.availabilityDate?.let { formatRelativeTime(it, requireContext()) }

                val duration = fipData.duration

                val episode: String? = fipData.formatEpisodeLabel()

                val metadata = MetadataViewHolder.ProgramMetadata(
                    synopsis = synopsis,
                    duration = duration,
                    programDateSubtitle = programDateSubtitle,
                    availability = availability,
                    episode = episode
                )

                this.metadataViewHolder.bind(metadata, true)
            }

            else -> {
                // ignore
            }
        }
    }

    private fun onVariantsAvailable(
        metadata: MetadataViewHolder.ProgramMetadata,
        result: DataResult<*, *>
    ) {
        if (result is DataResult.Success) {
            // Same assumption as above: a successful variant result must be a ContentVariant.
            val variant = result.result as ContentVariant

            metadata.subtitle = getFirstSubtitle(variant)
            metadata.isHd = isHd(variant)

            this.metadataViewHolder.bind(metadata, true)
        }
    }

    private fun onProviderActionVisible(details: ContentDetails, providerActionVisible: Boolean) {
        // The actions panel is only revealed for PROVIDER content; for other universes it stays
        // hidden as set in onViewCreated.
        if (details.universe == Universe.PROVIDER) {
            // display panel
            show(binding.fipMiniActionsView.root)

            // update buttons
            this.actionsViewHolder.bind(ActionsViewHolder.ActionsData(showFavoriteAction = providerActionVisible, showGotoSeries = false))
        }
    }

    fun getListener(): FipListener? = listener

    fun setListener(listener: FipListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NestedScrollBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so the view hierarchy is not held after the view is destroyed; observers use
        // viewLifecycleOwner so they stop before this.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StatsManager.trackScreen(getString(ExtendedResIds.fipMiniScreenName))

        // hide panel
        hide(binding.fipMiniActionsView.root)

        // set up close button
        expandTouchArea(binding.fipMiniCloseButton, 10f)
        binding.fipMiniCloseButton.setOnClickListener { dismiss() }

        // Arguments are read after the close button is wired so the sheet can still be dismissed
        // even if reading them throws; fipData must be set before the hideActions check and
        // loadFipData below.
        readArguments()

        metadataViewHolder = MetadataViewHolder(binding.fipMiniMetadataView)

        // A null fipData is treated as "show actions", so the actions holder is created in that
        // case.
        if (fipData?.hideActions == true) {
            // hide panel
            hide(binding.fipMiniActionsView.root)
        } else {
            actionsViewHolder = ActionsViewHolder(binding.fipMiniActionsView)
            actionsViewHolder.setListener(object : ActionsViewHolder.ActionsListener {
                override fun onFavoriteChanged(isFavorite: Boolean) {
                    // contentDetails is only set after a successful load; favorite and series
                    // clicks before that are dropped.
                    contentDetails?.let { details ->
                        getListener()?.onFavoriteChanged(details, isFavorite)
                    }
                }

                override fun onGotoSeriesClicked() {
                    contentDetails?.let { details ->
                        getListener()?.onGotoSeries(details)
                    }
                }
            })
        }

        loadFipData()
    }

    companion object {
        fun newInstance(fipData: FipData): FipFragment {
            val fragment = FipFragment()

            // arguments
            val args = Bundle().also {
                // Must use the same key that readArguments looks up.
                it.putParcelable("bkp_fd", fipData)
            }

            // set args
            fragment.arguments = args

            return fragment
        }

        private val LOG = LoggerFactory.getLogger(FipFragment::class.java)
    }
}
