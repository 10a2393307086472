package consent

import app.analytics2.EventType
import app.analytics2.Gender
import app.analytics2.OptInState
import app.analytics2.SegmentProfile
import app.catalog.ContentDetails
import com.dalrera.android.services.common.api.data.DataResult
import player.media.MediaStream

/** The audience platform (app.evvera.OnePlusXRepository): the viewer's segments and the events of pages and videos seen. */
interface ConsentRepository {
    suspend fun getStatus(): DataResult<SegmentProfile>

    suspend fun saveConsent(streamType: MediaStream, content: ContentDetails?): DataResult<SegmentProfile>

    /** Sends the titles of the pages seen to the audience platform. */
    suspend fun updateVendors(vendors: List<String>): DataResult<Unit>

    suspend fun loadVendorList(content: ContentDetails?): DataResult<Unit>

    suspend fun loadPurposes(content: ContentDetails?): DataResult<Unit>

    suspend fun fetchConfig(url: String?): DataResult<Unit>

    fun setEventListener(consentType: OptInState)

    suspend fun sendAccountEvent(eventType: EventType, gender: Gender?, birthDate: Long?, zipCode: String?, consentString: String? = null): DataResult<Unit>
}
