/*
 * Backs a details screen with three fixed rows: a header with logo and parent-title link, a title
 * row, and a program metadata block. The three row models are first filled from the FipData given
 * at construction. They are then overwritten in place by bind when ContentDetails arrive, by
 * updateOptions with playback options, and by updateSubtitle once a parent item is known. Each of
 * these asks the row of the matching view type to redraw, so onBindViewHolder always reads the
 * latest model state. Header clicks go to the ActionListener.
 */
package app.details.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ContentDetails
import app.catalog.Store
import app.catalog2.FipData
import drarero.CastViewHolder
import drarero.HeaderViewHolder
import app.display.LogoImages
import app.display.buildCountriesText
import app.display.buildOriginText
import app.display.buildSubtitle
import app.display.formatAirDate
import app.display.formatDayTime as formatDate
import app.display.formatDurationText
import app.display.getAgeRating
import app.display.getFullTitle
import app.display.formatDayTime
import app.display.formatRelativeTime
import app.display.formatFirstSubtitle
import app.display.isHd
import app.episodeitem.MetadataViewHolder
import app.media4.ContentType
import app.media4.ContentTypeParser
import playable.PlayableCatalog
import app.res.ExtendedResIds
import app.ui.binding.ButtonLabelBinding
import app.ui.binding.CastItemBinding
import app.ui.binding.FipPlayerHeaderBinding
import logging.LoggerFactory

class DetailsAdapter(
    private val context: Context,
    private val fipData: FipData,
    private val listener: ActionListener,
    store: Store?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {

        private val log = LoggerFactory.getLogger(DetailsAdapter::class.java)

        /**
         * View type ids; getItemViewType maps positions 0, 1 and 2 to these in that order, so each
         * type also names exactly one fixed row.
         */
        private const val ITEM_HEADER = 1
        private const val ITEM_CAST = 2
        private const val ITEM_PROGRAM_METADATA = 3

        /**
         * Fixed row count: the list never grows or shrinks, and updates only refresh these three
         * rows.
         */
        private const val ITEM_COUNT = 3
    }

    /**
     * Header model built before details load: the logo comes from the store when one is given, and
     * the parent-title link is set only when the FipData type parses as an episode.
     */
    private val headerModel =
        HeaderViewHolder.Data(
            logoUrl = store?.let { LogoImages.logoUrlForSize(it, context) },
            parentTitleLink =
            if (ContentTypeParser.parse(fipData.type) == ContentType.EPISODE) {
                fipData.getSeasonLabel(context)
            } else {
                null
            }
        )

    /**
     * Initial metadata from FipData alone; bind later replaces these fields and fills the ones
     * left unset here.
     */
    private val detailsModel =
        MetadataViewHolder.ProgramMetadata(
            description = fipData.longDescription,
            duration = fipData.durationInS,
            diffusionInfo = fipData.diffusionDate?.let { formatDate(it, context) },
            availabilityInfo = fipData.availabilityEndDate?.let {
                formatRelativeTime(
                    it,
                    context
                )
            }
        )

    private val castModel =
        CastViewHolder.Data(
            title = fipData.getDisplayTitle()
        )

    /**
     * Last details passed to bind; while null, updateOptions and updateSubtitle fall back to the
     * FipData type and parent fields.
     */
    private var contentDetails: ContentDetails? = null

    fun bind(contentDetails: ContentDetails, store: Store?) {
        this.contentDetails = contentDetails
        var needUpdate = false
        // The details type takes precedence over the FipData type; only episodes get the origin
        // text as their parent link, and other types leave the current link as it is.
        if ((contentDetails.type ?: fipData.type)?.let { ContentTypeParser.parse(it) } == ContentType.EPISODE) {
            val title = contentDetails.buildOriginText(context)
            if (headerModel.parentTitleLink != title) {
                headerModel.parentTitleLink = title
                needUpdate = true
            }
        }

        // A null store or a null logo keeps the existing logo rather than clearing it.
        val logoUrl = store?.let { LogoImages.logoUrlForSize(it, context) }
        // A new logo and a changed parent link still give only one header notification, because
        // the two branches are exclusive.
        if (logoUrl != null && logoUrl != headerModel.logoUrl) {
            headerModel.logoUrl = logoUrl
            notifyItemTypeChanged(ITEM_HEADER)
        } else if (needUpdate) {
            notifyItemTypeChanged(ITEM_HEADER)
        }

        val castNames = contentDetails.getFullTitle()
        // The title row is redrawn only when the full title differs from the current one.
        if (castNames != castModel.title) {
            castModel.title = castNames
            notifyItemTypeChanged(ITEM_CAST)
        }

        // Every metadata field is overwritten, with null where the details lack a value, so
        // earlier FipData values do not survive a bind.
        detailsModel.apply {
            description = contentDetails.description
            duration = contentDetails.duration?.toLong()
            year = contentDetails.year
            parentalRatingDrawableRes = contentDetails.getAgeRating()
            diffusionInfo = contentDetails.diffusionDate?.let { date ->
                formatDayTime(
                    date,
                    context,
                    store?.name
                )
            }
            availabilityInfo = contentDetails.formatAirDate(context)
            championShipInfo = contentDetails.buildSubtitle(context)
            castingInfo = contentDetails.formatDurationText(context)
            countries = contentDetails.buildCountriesText(context)
        }

        // The metadata row is always refreshed, with no payload, which leads to a full rebind of
        // that holder.
        notifyItemTypeChanged(ITEM_PROGRAM_METADATA)
    }

    // Notifies the first position showing the given view type; falls back to a full refresh.
    private fun notifyItemTypeChanged(itemType: Int, payload: Any? = null) {
        // Scans positions in order and notifies only the first match; for ITEM_CAST it stops at
        // position 1. The payload is passed on so the payload-aware onBindViewHolder can do a
        // partial bind.
        for (i in 0 until itemCount) {
            if (getItemViewType(i) == itemType) {
                notifyItemChanged(i, payload)
                return
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return ITEM_COUNT
    }

    /**
     * Positions outside 0 to 2 map to 0, which onCreateViewHolder turns into a plain label holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ITEM_HEADER
            1 -> ITEM_CAST
            2 -> ITEM_PROGRAM_METADATA
            else -> 0
        }
    }

    fun updateOptions(gen8ContentOptions: PlayableCatalog) {
        val type = (contentDetails?.type ?: fipData.type)?.let { ContentTypeParser.parse(it) }
        // Options apply only to episodes and movies; for any other or unparseable type the call
        // changes nothing.
        if (type == ContentType.EPISODE || type == ContentType.MOVIE) {
            detailsModel.apply {
                audioVersion = gen8ContentOptions.formatFirstSubtitle()
                hd = gen8ContentOptions.isHd()
            }
            // The OPTIONS payload makes the metadata holder rebind only that section instead of
            // the whole block.
            notifyItemTypeChanged(ITEM_PROGRAM_METADATA, MetadataViewHolder.MetadataOption.OPTIONS)
        }
    }

    fun updateSubtitle(parent: ContentDetails?) {
        var title: String? = null

        // The link is shown only for items with a non-blank parent id and a loaded parent; in
        // every other case title stays null and any existing link is cleared.
        if (!(contentDetails?.parentId ?: fipData.bonusParentId).isNullOrBlank()) {
            if (parent != null) {
                title = context.getString(ExtendedResIds.parentTitleFormat, parent.title)
            }
        }

        if (headerModel.parentTitleLink != title) {
            headerModel.parentTitleLink = title
            notifyItemTypeChanged(ITEM_HEADER)
        }
    }

    /**
     * Full bind: each holder reads the shared model for its row, and a fresh click listener is
     * attached to the header on every bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bind(headerModel)
            holder.setClickListener(object : HeaderViewHolder.ClickListener {
                override fun onClick() {
                    listener.onAction()
                }
            })
        } else if (holder is CastViewHolder) {
            holder.bind(castModel)
        } else if (holder is MetadataViewHolder) {
            holder.bind(detailsModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_HEADER -> HeaderViewHolder(FipPlayerHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            ITEM_CAST -> CastViewHolder(CastItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            ITEM_PROGRAM_METADATA -> MetadataViewHolder.from(parent)
            else -> {
                val binding = ButtonLabelBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                SimpleHolder(binding)
            }
        }
    }

    /**
     * Only header holders get clear on recycle; cast and metadata holders are left as bound.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is HeaderViewHolder) {
            holder.clear()
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // With payloads, only a metadata holder reacts, and only to OPTIONS, by calling
        // bindDiffusionInfo; other holders and payloads are ignored. An empty payload list goes to
        // the base method, which calls the two-argument full bind.
        if (payloads.isNotEmpty()) {
            if (holder is MetadataViewHolder) {
                for (payload in payloads) {
                    if (payload == MetadataViewHolder.MetadataOption.OPTIONS) {
                        holder.bindDiffusionInfo(detailsModel)
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    inner class SimpleHolder(binding: ButtonLabelBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface ActionListener {
        fun onAction()
    }
}
