/*
 * Holds the latest identity emitted by the repository's live data; it is null until the first
 * emission arrives.
 */
package cast

import com.dalrera.android.services.core.repository.IdentityRepository

class IdentityTracker(identityRepository: IdentityRepository) {

    companion object {
        private val LOGGER = org.slf4j.LoggerFactory.getLogger(IdentityTracker::class.java)
    }

    var identity: String? = null
        private set

    init {
        identityRepository.getIdentitiesLiveData().observeForever { identity -> this.identity = identity }
    }
}
