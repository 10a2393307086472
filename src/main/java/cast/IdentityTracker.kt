package cast

import identity.IdentityRepository

internal class IdentityTracker(identityRepository: IdentityRepository) {

    companion object {
        private val LOGGER = org.slf4j.LoggerFactory.getLogger(IdentityTracker::class.java)
    }

    var identity: String? = null
        private set

    init {
        // The identity stays null until the repository first emits, and each later emission
        // replaces it.
        identityRepository.loadLiveSunSerializedIdentityList().k { identity -> this.identity = identity }
    }
}
