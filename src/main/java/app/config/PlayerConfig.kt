package app.config

import androidx.lifecycle.ProcessLifecycleOwner
import app.report.callback.ConfigRepository
import org.slf4j.LoggerFactory
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray

/**
 * Contains information needed to modify the behaviour of a player
 * to use dynamic values provided from the remote feature configuration.
 */
internal abstract class PlayerConfig protected constructor(
    private val maxBitrate: Int,
    private val onePlusXDefault: Boolean
) {
    /**
     * Timeshift starts off and also needs live restart to be allowed, so isTimeshiftAllowed is
     * false until both flags are set.
     */
    private val timeshiftEnabled: AtomicBoolean = AtomicBoolean(false)
    private val liveRestartEnabled: AtomicBoolean = AtomicBoolean(true)
    private val restartEnabled: AtomicBoolean = AtomicBoolean(true)
    private val verifyAccessEnabled: AtomicBoolean = AtomicBoolean(true)
    private val defaultEnabled: AtomicBoolean = AtomicBoolean(true)
    private val forceNonSecureCodec: AtomicBoolean = AtomicBoolean(false)
    private val youboraEnabled: AtomicBoolean = AtomicBoolean(true)
    /**
     * This default list is also the fallback in registerYoubora, so the two literals must stay
     * equal.
     */
    private val ignoredErrors =
        parseListFromJsonArray("[\"noNetwork\",\"maxDevice\", \"GSL005\",\"GSL006\"]").toMutableList()
    private val adsEnabled: AtomicBoolean = AtomicBoolean(true)
    private val minDesiredBitrate: AtomicInteger = AtomicInteger(Default.FREEWHEEL_MIN_DESIRED_BITRATE)
    /**
     * Starts at the constructor maxBitrate, which is also the fallback when the remote value is
     * missing or not an integer.
     */
    private val adsMaxBitrate: AtomicInteger = AtomicInteger(maxBitrate)
    private val desiredBitrateFactor: AtomicInteger = AtomicInteger(Default.FREEWHEEL_DESIRED_BITRATE_FACTOR)
    /**
     * The initial value and the fallback both come from Default, so an unconfigured instance
     * behaves like one whose remote value failed to parse.
     */
    private val cappingDuration: AtomicLong = AtomicLong(Default.FREEWHEEL_CAPPING_DURATION)
    /**
     * Starts at the constructor default rather than a fixed value, so each subclass picks its own
     * 1+X default.
     */
    private val onePlusXEnabled: AtomicBoolean = AtomicBoolean(onePlusXDefault)

    /**
     * Uses [configurationRepository] to bind this class with a feature config.
     */
    open fun configure(configurationRepository: ConfigRepository) {
        // Each register call observes on the process lifecycle, so configure must run on the main
        // thread. Calling it twice adds a second observer for every key.
        registerTimeshifting(configurationRepository)
        registerLiveRestart(configurationRepository)
        registerRestart(configurationRepository)
        registerVerifyAccess(configurationRepository)
        registerForceNonSecureCodec(configurationRepository)
        registerYoubora(configurationRepository)
        registerAds(configurationRepository)
        registerMinDesiredBitrate(configurationRepository)
        registerAdsMaxBitrate(configurationRepository)
        registerDesiredBitrateFactor(configurationRepository)
        registerCappingDuration(configurationRepository)
        registerOnePlusX(configurationRepository)
    }

    /**
     * Checks if live restart is allowed to be used or not, depending
     * if a feature configuration was set for that purpose.
     *
     * @return true if live restart is allowed to be used
     */
    fun isLiveRestartAllowed(): Boolean = liveRestartEnabled.get() && isPlaybackAllowed

    /**
     * Checks if 1+X is allowed to be used or not, depending
     * if a feature configuration was set for that purpose.
     *
     * @return true if 1+X is allowed to be used
     */
    fun isOnePlusXEnabled(): Boolean = onePlusXEnabled.get()

    /**
     * Checks if timeshifting is allowed to be used or not, depending on the following factors:
     * - feature configuration was set for that purpose.
     * - live restart is allowed
     *
     * @return true if timeshifting is allowed to be used
     */
    val isTimeshiftAllowed: Boolean
        get() = timeshiftEnabled.get() && isLiveRestartAllowed()

    /**
     * Checks if we should verify access with backend or not.
     *
     * @return true if we should verify access with backend
     */
    val isVerifyAccessEnabled: Boolean
        get() = verifyAccessEnabled.get()

    /**
     * Checks if we should track the player by Youbora or not.
     *
     * @return true if youbora should be attached
     */
    fun isYouboraEnabled(): Boolean = youboraEnabled.get()

    /**
     * Checks if we should ignore the error.
     *
     * @param errorCode the string code of the error provided by the player
     * @return true if the error should be ignored
     */
    fun isErrorIgnored(errorCode: String): Boolean {
        // The list is replaced by clear and addAll on the observer's thread, and this lock keeps
        // readers from seeing it half filled or empty.
        synchronized(ignoredErrors) {
            return ignoredErrors.contains(errorCode)
        }
    }

    /**
     * Checks if we should enable playback
     *
     * @return true if playback is allowed
     */
    private val isPlaybackAllowed: Boolean
        get() = restartEnabled.get() && defaultEnabled.get()

    /**
     * Registers a change listener for the live restart configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerLiveRestart(configurationRepository: ConfigRepository) {
        // A null value falls back to true, and any string other than "true" (ignoring case) turns
        // live restart off.
        configurationRepository.getLiveData(ENABLE_LIVE_RESTART, true.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    // toBoolean never throws, so the catch only guards the set call.
                    liveRestartEnabled.set(it?.toBoolean() ?: true)
                } catch (ignored: Exception) {
                }
            }
    }

    /**
     * Registers a change listener for the 1+X configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerOnePlusX(configurationRepository: ConfigRepository) {
        // The fallback is the constructor default, so a missing value keeps whatever the subclass
        // chose.
        configurationRepository.getLiveData(ENABLE_ONE_PLUS_X, onePlusXDefault.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    onePlusXEnabled.set(it?.toBoolean() ?: onePlusXDefault)
                } catch (ignored: Exception) {
                }
            }
    }

    /**
     * Registers a change listener for the restart configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerRestart(configurationRepository: ConfigRepository) {
        configurationRepository.getLiveData(ENABLE_RESTART, true.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    restartEnabled.set(it?.toBoolean() ?: true)
                } catch (ignored: Exception) {
                }
            }
    }

    /**
     * Registers a change listener for the timeshifting configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerTimeshifting(configurationRepository: ConfigRepository) {
        // Timeshift is off unless the value is exactly "true" (ignoring case), and a null value
        // also keeps it off.
        configurationRepository.getLiveData(ENABLE_TIMESHIFTING, false.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    timeshiftEnabled.set(it?.toBoolean() ?: false)
                } catch (ignored: Exception) {
                }
            }
    }

    /**
     * Registers a change listener for the verify access configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerVerifyAccess(configurationRepository: ConfigRepository) {
        configurationRepository.getLiveData(ENABLE_VERIFY_ACCESS, true.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    verifyAccessEnabled.set(it?.toBoolean() ?: true)
                } catch (ignored: Exception) {
                }
            }
    }

    /**
     * Registers a change listener for the youbora configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerYoubora(configurationRepository: ConfigRepository) {
        configurationRepository.getLiveData(ENABLE_YOUBORA, true.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    youboraEnabled.set(it?.toBoolean() ?: true)
                } catch (ignored: Exception) {
                }
            }
        // No default string is given, so a missing key yields null and the hard-coded list is
        // used.
        configurationRepository.getLiveData(YOUBORA_IGNORED_ERROR, null)
            .observe(ProcessLifecycleOwner.get()) {
                // Null or malformed JSON gives the default list, but a valid empty array "[]"
                // gives an empty list and no error is ignored.
                val newErrors =
                    parseListFromJsonArray(
                        it, parseListFromJsonArray("[\"noNetwork\",\"maxDevice\", \"GSL005\",\"GSL006\"]")
                    )
                // Clear and addAll run under the same lock as isErrorIgnored, so a check never
                // sees the list between the two steps.
                synchronized(ignoredErrors) {
                    ignoredErrors.clear()
                    ignoredErrors.addAll(newErrors)
                }
            }
    }

    /**
     * Registers a change listener for the ads configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerAds(configurationRepository: ConfigRepository) {
        configurationRepository.getLiveData(ENABLE_ADS, true.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    adsEnabled.set(it?.toBoolean() ?: true)
                } catch (ignored: Exception) {
                }
            }
    }

    /**
     * Registers a change listener for the force non secure codec configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerForceNonSecureCodec(configurationRepository: ConfigRepository) {
        configurationRepository.getLiveData(FORCE_NON_SECURE_CODEC, false.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    forceNonSecureCodec.set(it?.toBoolean() ?: false)
                } catch (ignored: Exception) {
                }
            }
    }

    /**
     * Registers a change listener for the capping duration configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerCappingDuration(configurationRepository: ConfigRepository) {
        configurationRepository.getLiveData(FREEWHEEL_CAPPING_DURATION, Default.FREEWHEEL_CAPPING_DURATION.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    // A non-numeric value gives null from toLongOrNull and falls back to the
                    // default 300000 rather than throwing. The value is not checked for being
                    // negative.
                    cappingDuration.set(it?.toLongOrNull() ?: Default.FREEWHEEL_CAPPING_DURATION)
                } catch (ignored: Exception) {
                }
            }
    }

    /**
     * Registers a change listener for the ads maximum bitrate configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerAdsMaxBitrate(configurationRepository: ConfigRepository) {
        configurationRepository.getLiveData(ADS_MAX_BITRATE, maxBitrate.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    // A non-integer value such as "2.5" falls back to maxBitrate, and a negative
                    // number is stored as it is.
                    adsMaxBitrate.set(it?.toIntOrNull() ?: maxBitrate)
                } catch (ignored: Exception) {
                }
            }
    }

    /**
     * Registers a change listener for the minimum desired bitrate configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerMinDesiredBitrate(configurationRepository: ConfigRepository) {
        configurationRepository.getLiveData(FREEWHEEL_MIN_DESIRED_BITRATE, Default.FREEWHEEL_MIN_DESIRED_BITRATE.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    // A value that does not parse falls back to 1000, and no range check is made.
                    minDesiredBitrate.set(it?.toIntOrNull() ?: Default.FREEWHEEL_MIN_DESIRED_BITRATE)
                } catch (ignored: Exception) {
                }
            }
    }

    /**
     * Registers a change listener for the desired bitrate factor configuration and triggers it once.
     *
     * @param configurationRepository - Feature config repository
     */
    private fun registerDesiredBitrateFactor(configurationRepository: ConfigRepository) {
        configurationRepository.getLiveData(FREEWHEEL_DESIRED_BITRATE_FACTOR, Default.FREEWHEEL_DESIRED_BITRATE_FACTOR.toString())
            .observe(ProcessLifecycleOwner.get()) {
                try {
                    // A value that does not parse falls back to 4. Zero or negative values are
                    // stored unchanged.
                    desiredBitrateFactor.set(it?.toIntOrNull() ?: Default.FREEWHEEL_DESIRED_BITRATE_FACTOR)
                } catch (ignored: Exception) {
                }
            }
    }

    /**
     * Parses json array string into a list of string
     *
     * @param string The json array string
     * @param defaultList The default list
     * @return the parsed list, or [defaultList] if the string is null or could not be parsed
     */
    protected fun parseListFromJsonArray(
        string: String?,
        defaultList: List<String> = listOf()
    ): List<String> {
        // Only a null string takes this early return. An empty string goes to JSONArray, throws,
        // and also returns defaultList.
        if (string == null) return defaultList
        try {
            val jsonArray = JSONArray(string)
            val array = mutableListOf<String>()
            for (i in 0 until jsonArray.length()) {
                // getString turns non-string elements into text, so [1,true] gives ["1","true"]. A
                // JSON null element is stored as the text "null".
                array.add(jsonArray.getString(i))
            }
            return array
        } catch (e: Exception) {
            // Any parse failure discards partial results, so the default is all or nothing.
            return defaultList
        }
    }

    /**
     * Checks if ads are enabled or not
     *
     * @return true if ads are enabled
     */
    fun isAdsEnabled() = adsEnabled.get()

    /**
     * Checks if playback should be played with force non secure codec
     *
     * @return true if playback should be forced to use non secure codec
     */
    fun isForceNonSecureCodec() = forceNonSecureCodec.get()

    /**
     * Get the maximum buffer for ads playback
     * This will be the maximum bitrate for the HLS tracks
     *
     * @return the maximum bitrate for HLS tracks
     */
    fun getAdsMaxBitrate() = adsMaxBitrate.get()

    /**
     * Getter for playback initialization capping duration.
     *
     * @return duration of capping
     */
    fun getCappingDuration(): Long = cappingDuration.get()

    /**
     * Getter for playback initialization desired bitrate factor.
     *
     * @return Desired bitrate factor for first VOD playback initialization.
     */
    fun getDesiredBitrateFactor(): Int = desiredBitrateFactor.get()

    /**
     * Getter for playback initialization minimum desired bitrate.
     *
     * @return Minimum desired bitrate for first VOD playback initialization.
     */
    fun getMinDesiredBitrate(): Int = minDesiredBitrate.get()

    /**
     * These values back both the initial atomics and the parse fallbacks. They are kept apart from
     * the companion keys, which reuse the same names as strings.
     */
    private object Default {
        // Stored as a Long, so the remote value is parsed with toLongOrNull rather than
        // toIntOrNull.
        const val FREEWHEEL_CAPPING_DURATION = 300000L
        const val FREEWHEEL_DESIRED_BITRATE_FACTOR = 4
        const val FREEWHEEL_MIN_DESIRED_BITRATE = 1000
    }

    companion object {
        /**
         * Not used in this file. The swallowed exceptions in the observers are never logged.
         */
        private val LOG = LoggerFactory.getLogger(PlayerConfig::class.java)

        /**
         * Feature configuration key to enable live restart.
         */
        private const val ENABLE_LIVE_RESTART = "enableLiveRestart"

        /**
         * Feature configuration key to enable 1+X.
         */
        private const val ENABLE_ONE_PLUS_X = "enableOnePlusX"

        /**
         * Feature configuration key to enable restart from beginning.
         */
        private const val ENABLE_RESTART = "enableRestart"

        /**
         * Feature configuration key to enable timeshifting.
         */
        private const val ENABLE_TIMESHIFTING = "enableTimeshifting"

        /**
         * Feature configuration key to enable verification of access.
         */
        private const val ENABLE_VERIFY_ACCESS = "enableVerifyAccess"

        /**
         * Feature configuration key to enable youbora library.
         */
        private const val ENABLE_YOUBORA = "enableYoubora"

        /**
         * Feature configuration key to set the errors to ignore by youbora library.
         */
        private const val YOUBORA_IGNORED_ERROR = "youboraIgnoredError"

        /**
         * Feature configuration key to enable ads.
         */
        private const val ENABLE_ADS = "enableAds"

        /**
         * Feature configuration key to force non secure codec.
         */
        private const val FORCE_NON_SECURE_CODEC = "forceNonSecureCodec"

        /**
         * Feature configuration key to add a capping duration for checking in playback time.
         */
        private const val FREEWHEEL_CAPPING_DURATION = "freewheelCappingDuration"

        /**
         * Feature configuration key to set max bitrate for ads track.
         */
        private const val ADS_MAX_BITRATE = "adsMaxDesiredBitrate"

        /**
         * Feature configuration key to change the factor used to calculate desired bitrate.
         */
        private const val FREEWHEEL_DESIRED_BITRATE_FACTOR = "freewheelDesiredBitrateFactor"

        /**
         * Feature configuration key to set default minimum desired bitrate.
         */
        private const val FREEWHEEL_MIN_DESIRED_BITRATE = "freewheelMinDesiredBitrate"
    }
}
