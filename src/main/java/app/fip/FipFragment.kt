/*
 * Shows a bottom sheet with details for one program, built from a FipData passed in through the
 * fragment's arguments. newInstance stores that data, and onViewCreated reads it back, sets up the
 * view holders and asks the view model for full content details. Each result goes to
 * onFipDataLoaded. On success it binds metadata from the loaded details, then observes the active
 * account and the playable catalog to refine the same metadata object. On failure it falls back to
 * FipData's own fields. The view binding and both view holders are only usable between
 * onCreateView and onDestroyView.
 */
package app.fip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.map
import app.catalog.ContentDetails
import app.catalog.ContentType as ContentOrigin
import app.catalog.Universe
import com.dalrera.android.services.common.api.data.DataResult
import compat.getParcelable as getParcelableCompat
import app.ui.binding.NestedScrollBinding
import app.display.increaseHitArea
import app.display.formatDayTime
import app.display.formatRelativeTime
import app.display.formatAirDate as getAvailability
import app.display.formatFirstSubtitle
import app.display.buildEpisodeLabel
import app.display.hide
import app.display.isHd
import app.display.show
import app.episodeitem.ActionsViewHolder
import app.episodeitem.MetadataViewHolder
import logging.LoggerFactory
import app.media4.ContentType
import app.media4.ContentTypeParser.parse as parseContentType
import app.catalog2.FipData
import app.res.ExtendedResIds
import app.ui.sheet.ExpandedBottomSheetDialogFragment
import analytics.EventTracker as StatsManager
import playable.PlayableCatalog as ContentVariant
import viewmodel.FipPlayerViewModel as ContentViewModel

class FipFragment : ExpandedBottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if it is read
     * outside that window.
     */
    private var _binding: NestedScrollBinding? = null

    /**
     * Held only in this field and not in the argument bundle, so the host has to supply it through
     * setListener.
     */
    private var listener: FipListener? = null

    private val viewModel: ContentViewModel by viewModels { ContentViewModel.provideFactory() }

    /**
     * Read from the arguments; contentDetails stays null until a load succeeds, so favorite and
     * series clicks before then do nothing.
     */
    private var fipData: FipData? = null
    private var contentDetails: ContentDetails? = null

    private lateinit var metadataViewHolder: MetadataViewHolder

    /**
     * Only assigned when hideActions is not true; its single use is reached only from that same
     * non-hidden branch.
     */
    private lateinit var actionsViewHolder: ActionsViewHolder

    /**
     * If the key is absent, fipData stays null and loadFipData starts no request.
     */
    private fun readArguments() {
        val args = requireArguments()
        if (args.containsKey("bkp_fd")) {
            fipData =
                args.getParcelableCompat("bkp_fd", FipData::class.java)
        }
    }

    private val binding get() = _binding!!

    /**
     * A null universe defaults to PROVIDER; the observer is tied to the view lifecycle, so every
     * emission until the view is destroyed re-runs onFipDataLoaded.
     */
    private fun loadFipData() {
        // loading
        show(binding.fipMiniLoadingProgress)

        // load data
        fipData?.let { data ->
            viewModel.getContentDetails(data.id, data.universe ?: Universe.PROVIDER)
                .observe(viewLifecycleOwner) { dataResult -> onFipDataLoaded(data, dataResult) }
        }
    }

    private fun onFipDataLoaded(fipData: FipData, dataResult: DataResult<*>) {
        // hide loading
        hide(binding.fipMiniLoadingProgress)

        binding.title.text = fipData.title

        fipData.programStartDate?.let { start ->
            fipData.programEndDate?.let { end ->
                fipData.programChannelEpgId?.let { epgId ->
                    val now = System.currentTimeMillis()
                    // Both bounds are inclusive and all three EPG fields must be non-null: with
                    // start 1000, end 2000 and now 1500 the buttons appear, while at now 2001 they
                    // stay hidden.
                    if (start <= now && now <= end) {
                        // valid EPG found

                        // display watch button
                        show(binding.fipMiniWatchButton)
                        binding.fipMiniWatchButton.setOnClickListener {
                            this.listener?.onPlayLive(epgId)
                            dismiss()
                        }

                        // display restart button
                        show(binding.fipMiniRestartButton)
                        // A program that cannot be restarted stays clickable at half opacity, and
                        // clicking it reports onUnavailable instead of a play request.
                        binding.fipMiniRestartButton.alpha = if (fipData.programIsRestartable) 1f else .5f
                        binding.fipMiniRestartButton.setOnClickListener {
                            if (fipData.programIsRestartable) {
                                this.listener?.onPlayRequested(epgId)
                            } else {
                                this.listener?.onUnavailable()
                            }
                            // Dismisses in both branches, so the sheet closes whatever the restart
                            // outcome.
                            dismiss()
                        }
                    }
                }
            }
        }

        // Only Success and Failure change the metadata view; any other result state leaves it as
        // it is.
        when (dataResult) {
            is DataResult.Success -> {
                // Unchecked cast; a result of any other type throws ClassCastException.
                val fipContentDetails = dataResult.result as ContentDetails
                this.contentDetails = fipContentDetails

                val store = fipContentDetails.storeId?.let { storeId -> this.viewModel.getStore(storeId) }
                val storeName = store?.name

                // A missing duration stays null rather than becoming zero.
                var duration: Long? = null
                fipContentDetails.duration?.let {
                    duration = it.toLong()
                }

                val programDateSubtitle = fipContentDetails.diffusionDate?.let { formatDayTime(it, requireContext(), storeName) }

                val availability = fipContentDetails.getAvailability(requireContext())

                // The same metadata object is mutated below and later by onVariantsAvailable,
                // which binds it again.
                val metadata = MetadataViewHolder.ProgramMetadata(
                    description = fipContentDetails.description,
                    duration = duration,
                    diffusionInfo = programDateSubtitle,
                    availabilityInfo = availability
                )

                (fipContentDetails.type ?: fipData.type)?.let { parseContentType(it) }?.let { contentType ->
                    if (contentType == ContentType.EPISODE) {
                        // Reached only when the details' type, or FipData's type if the details
                        // have none, parses to EPISODE.
                        val tag = fipContentDetails.buildEpisodeLabel(true)
                        val description = fipContentDetails.title
                        metadata.episodeInfo = tag
                        metadata.episodeTitle = description
                    }
                }

                // show metadata
                this.metadataViewHolder.bind(metadata, true)

                if (!fipData.hideActions) {
                    // The favorite button is shown exactly when there is a non-null active
                    // account.
                    viewModel.getActiveAccount().map { it != null }.observe(viewLifecycleOwner) { providerActionVisible ->
                        onProviderActionVisible(fipContentDetails, providerActionVisible)
                    }
                    // Compares the fragment's field rather than the parameter; for EPG context no
                    // playable catalog is requested, so audio and HD info stay unset.
                    if (this.fipData?.context != ContentOrigin.EPG) {
                        val liveVariants = this.viewModel.getPlayableCatalog(fipContentDetails.id, fipContentDetails.universe)
                        liveVariants.observe(viewLifecycleOwner) {
                            onVariantsAvailable(metadata, it)
                        }
                    }
                }
            }

            is DataResult.Failure -> {
                // Builds the metadata from FipData's own fields instead of the loaded details, and
                // requests no variants.
                val store = fipData.storeId?.let { storeId -> this.viewModel.getStore(storeId) }
                val storeName = store?.name
                val synopsis = fipData.longDescription

                val programDateSubtitle = fipData.diffusionDate?.let { formatDayTime(it, requireContext(), storeName) }
                // Availability here is a relative time to the end date, whereas the success path
                // uses the details' own availability text.
                val availability = fipData.availabilityEndDate?.let { formatRelativeTime(it, requireContext()) }

                val duration = fipData.durationInS

                val episode: String? = fipData.formatEpisodeLabel()

                val metadata = MetadataViewHolder.ProgramMetadata(
                    description = synopsis,
                    duration = duration,
                    diffusionInfo = programDateSubtitle,
                    availabilityInfo = availability,
                    episodeInfo = episode
                )

                this.metadataViewHolder.bind(metadata, true)
            }

            else -> {
                // ignore
            }
        }
    }

    /**
     * Adds audio and HD info to metadata that was already bound and rebinds it, so the earlier
     * fields are kept; results that are not Success are ignored.
     */
    private fun onVariantsAvailable(
        metadata: MetadataViewHolder.ProgramMetadata,
        result: DataResult<*>
    ) {
        if (result is DataResult.Success) {
            // Unchecked cast, as in the details path.
            val variant = result.result as ContentVariant

            metadata.audioVersion = variant.formatFirstSubtitle()
            metadata.hd = variant.isHd()

            this.metadataViewHolder.bind(metadata, true)
        }
    }

    /**
     * The actions panel appears only for PROVIDER content, and the go-to-series button is always
     * requested off here.
     */
    private fun onProviderActionVisible(details: ContentDetails, providerActionVisible: Boolean) {
        if (details.universe == Universe.PROVIDER) {
            // display panel
            show(binding.fipMiniActionsView.root)

            // update buttons
            this.actionsViewHolder.bind(ActionsViewHolder.Data(showFavorite = providerActionVisible, showGotoSeries = false))
        }
    }

    fun getListener(): FipListener? = listener

    fun setListener(listener: FipListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The fragment returns the root itself, so it is not attached to the container here.
        _binding = NestedScrollBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    /**
     * readArguments must run before the hideActions check and loadFipData, and metadataViewHolder
     * must exist before any result arrives, because onFipDataLoaded binds to it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The screen is tracked each time the view is created, not once per fragment.
        StatsManager.trackScreen(getString(ExtendedResIds.fipMiniScreenName))

        // hide panel
        hide(binding.fipMiniActionsView.root)

        // set up close button
        binding.fipMiniCloseButton.increaseHitArea(10f)
        binding.fipMiniCloseButton.setOnClickListener { dismiss() }

        readArguments()

        metadataViewHolder = MetadataViewHolder(binding.fipMiniMetadataView)

        // A null fipData fails this check, so the actions holder is still created.
        if (fipData?.hideActions == true) {
            // hide panel
            hide(binding.fipMiniActionsView.root)
        } else {
            actionsViewHolder = ActionsViewHolder(binding.fipMiniActionsView)
            // Both forwarding callbacks act only once contentDetails has been set by a successful
            // load.
            actionsViewHolder.setListener(object : ActionsViewHolder.ActionsListener {
                override fun onFavoriteChanged(isFavorite: Boolean) {
                    contentDetails?.let { details ->
                        getListener()?.onContentDetailsChanged(details, isFavorite)
                    }
                }

                override fun onInfoClick() {}

                override fun onGotoSeriesClick() {
                    contentDetails?.let { details ->
                        getListener()?.onContentDetails(details)
                    }
                }
            })
        }

        loadFipData()
    }

    companion object {
        /**
         * Stores the data under the same key that readArguments looks for.
         */
        fun newInstance(fipData: FipData): FipFragment {
            val fragment = FipFragment()

            // arguments
            val args = Bundle().also {
                it.putParcelable("bkp_fd", fipData)
            }

            // set args
            fragment.arguments = args

            return fragment
        }

        private val LOG = LoggerFactory.getLogger(FipFragment::class.java)
    }
}
