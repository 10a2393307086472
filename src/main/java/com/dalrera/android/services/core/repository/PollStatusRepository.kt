/*
 * Serves poll and status state as LiveData and records what happens when a poll is shown or
 * answered. Settings are read from the services DAO, falling back first to the constructor's
 * defaultValues map and then to the caller's default. Counters, votes and timestamps live in the
 * "services.core" key-value store reached through ServiceLocator. Each LiveData getter waits until
 * databaseLiveData emits a non-null database, then switches to DAO LiveData and builds or posts
 * values, often on the background executor. A poll callback first stores its counters and
 * timestamps, then becomes an Event passed to eventRepository.
 */
package com.dalrera.android.services.core.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.KvData
import com.dalrera.android.services.common.api.data.Poll
import com.dalrera.android.services.common.api.data.PollCallback
import com.dalrera.android.services.common.api.data.Status
import com.dalrera.android.services.common.api.data.StatusAction
import com.dalrera.android.services.core.database.SunDatabase
import com.dalrera.android.services.core.internal.data.Polls
import com.dalrera.android.services.core.internal.data.WsResultId
import com.dalrera.android.services.core.internal.data.db.StatusEntity
import app.service2.ApplicationSettings
import app.service2.ServiceLocator
import org.slf4j.LoggerFactory
import kotlinx.coroutines.runBlocking
import listener.Listener
import org.json.JSONException
import org.json.JSONObject
import app.report.callback.KeyValueUpdateRepository
import repositories.PollRepository
import app.storage.DeviceIdProvider
import app.error.StringUtils

/**
 * defaultValues holds per-key fallbacks that sit between the database value and a caller-supplied
 * default; when it is null, only the caller's default applies.
 */
class PollStatusRepository(
    private val settings: ApplicationSettings,
    private val injector: ServicesRepositoryInjector,
    private val defaultValues: Map<String, String>?
) : PollRepository, KeyValueUpdateRepository {

    companion object {
        private val logger = LoggerFactory.getLogger(PollStatusRepository::class.java)
    }

    /**
     * Set to true by requestRefresh and set back to false by onActivityLaunched; isRefreshPending
     * only reads it.
     */
    private var pendingRefresh = false

    /**
     * Any settings change removes the status display counter. Only when clear is true are the
     * activity launch count, the stored NPS vote and the two activity counts taken when a poll was
     * proposed removed as well.
     */
    val settingsListener: Listener = object : Listener {
        override fun onSettingsChanged(clear: Boolean) {
            clearStatusCount()
            if (clear) {
                clearPollCounters()
            }
        }
    }

    /**
     * Get string setting, default value otherwise
     */
    override fun getStringSetting(key: String, defaultValue: String?): String? {
        // This is a direct DAO read on the calling thread, not a LiveData read.
        val value = injector.databaseProvider.database.servicesDao().getConfigValue(key)
        // Order of precedence: database value, then defaultValues[key], then defaultValue. For
        // example, with no database row, defaultValues {"x" to "5"} and default "1", the result is
        // "5". An empty string stored in the database is returned as it is, because only null
        // falls through.
        return if (value == null) defaultValues?.get(key) ?: defaultValue else value
    }

    /**
     * Get boolean setting, default value otherwise
     */
    fun getBooleanSetting(key: String, defaultValue: Boolean): Boolean {
        val value = getStringSetting(key)
        // toBooleanStrictOrNull accepts only the exact strings "true" and "false", so "TRUE", "1"
        // or a blank value return defaultValue.
        return value?.toBooleanStrictOrNull() ?: defaultValue
    }

    /**
     * Get int setting, default value otherwise
     */
    fun getIntSetting(key: String, defaultValue: Int): Int {
        val value = getStringSetting(key)
        // "12" gives 12, while "12.0", " 12" or "" are not valid Ints and give defaultValue.
        return value?.toIntOrNull() ?: defaultValue
    }

    /**
     * Builds KvData from the JSON string stored under "key.user.data". An absent or blank string
     * gives an empty KvData.
     */
    fun getUserKvData(): KvData {
        val builder =
            KvData.newBuilder()
        try {
            val userDataJson =
                ServiceLocator.getService(settings.context)
                    .getStringOrNull(
                        "services.core",
                        "key.user.data"
                    )
            // Blank strings are skipped so JSONObject is never handed whitespace, which would
            // throw.
            if (userDataJson != null && !StringUtils.isBlank(userDataJson)) {
                val jsonObject = JSONObject(userDataJson)
                builder.fromJson(jsonObject)
            }
        } catch (je: JSONException) {
            // will not parse user data
        }
        return builder.build()
    }

    /**
     * Performs a read, then a separate write to increment the launch counter. For example, a
     * stored 4 becomes 5, and 5 is posted to activityCountLiveData, which every poll mediator
     * forwards to updatePollActivityCount.
     */
    fun onActivityLaunched() {
        val previousValue =
            ServiceLocator.getService(settings.context).getInt("services.core", "activity.launch", 0)
        ServiceLocator.getService(settings.context)
            .putInt("services.core", "activity.launch", previousValue + 1)
        // postValue lets this run from any thread; the observer is invoked later on the main
        // thread.
        activityCountLiveData.postValue(previousValue + 1)
        pendingRefresh = false
    }

    suspend fun getGroupStat(): String? {
        return getStringSetting("group_stat", null)
    }

    /**
     * Each call returns a new mediator. At first it only listens to databaseLiveData, and it emits
     * nothing until a non-null database arrives.
     */
    override fun getStatusLiveData(): LiveData<Status?> {
        val statusLiveData = MediatorLiveData<Status?>()
        val databaseLive = injector.databaseProvider.databaseLiveData
        statusLiveData.addSource(databaseLive) { db ->
            observeStatus(
                statusLiveData,
                databaseLive,
                db
            )
        }
        return statusLiveData
    }

    private fun observeStatus(
        statusLiveData: MediatorLiveData<Status?>,
        databaseLive: LiveData<SunDatabase?>,
        db: SunDatabase?
    ) {
        db?.let {
            // The database source is dropped once a database is available, so later database
            // emissions cannot attach another DAO source to the same mediator.
            statusLiveData.removeSource(databaseLive)
            val dbStatus = db.servicesDao().getConfigurationLiveData()
            val onStatusLoaded: (StatusEntity?) -> Unit = { statusEntity -> onStatusLoaded(statusLiveData, statusEntity) }
            statusLiveData.addSource(dbStatus, onStatusLoaded)
        }
    }

    /**
     * A null entity leaves the last published Status in place. Otherwise the entity's fields are
     * combined with the display count held in the key-value store.
     */
    private fun onStatusLoaded(statusLiveData: MediatorLiveData<Status?>, statusEntity: StatusEntity?) {
        statusEntity?.let {
            val count =
                ServiceLocator.getService(settings.context)
                    .getInt("services.core", "status.display.count", 0)
            statusLiveData.value = Status(statusEntity.action, statusEntity.message, statusEntity.url, statusEntity.count, count)
        }
    }

    /**
     * Each call returns a new mediator. Poll values reach it only after the database becomes
     * available, through observePollData.
     */
    override fun getPollLiveData(): LiveData<Poll?> {
        val mediatorLiveData = MediatorLiveData<Poll?>()
        val databaseLive = injector.databaseProvider.databaseLiveData
        mediatorLiveData.addSource(databaseLive) { db ->
            observePollData(
                mediatorLiveData,
                databaseLive,
                db
            )
        }
        return mediatorLiveData
    }

    override fun isRefreshPending() = pendingRefresh

    /**
     * The flag is set at once on the caller's thread, while the counter update runs later on the
     * background executor.
     */
    override fun requestRefresh() {
        pendingRefresh = true
        settings.executors.background().execute {
            incrementStatusCount()
        }
    }

    private fun incrementStatusCount() {
        // Nothing happens when there is no status row.
        injector.databaseProvider.database.servicesDao().getStatus()?.let {
            when (it.action) {
                // Only these three actions count a display. Any other action leaves the counter as
                // it is. For example, a stored 2 becomes 3.
                StatusAction.ACTION_SHOULD_WORK, StatusAction.ACTION_NOT_COMPATIBLE, StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED -> {
                    val previousValue =
                        ServiceLocator.getService(settings.context).getInt("services.core", "status.display.count", 0)

                    logger.debug("incrementStatusCount previousValue=$previousValue")

                    ServiceLocator.getService(settings.context).putInt(
                        "services.core",
                        "status.display.count",
                        previousValue + 1
                    )
                }
                else -> {
                    // ignore
                }
            }
        }
    }

    // Poll Code

    override fun onPollCallback(pollCallback: PollCallback) {
        // The callback is processed off the caller's thread. sendPollCallback then stores state
        // before the event is emitted.
        settings.executors.background().execute {
            sendPollCallback(pollCallback)
        }
    }

    override suspend fun isInAppVoteStoreEnabled(): Boolean {
        // The feature is off unless the setting is exactly "true".
        return getBooleanSetting("welbevia_handle_vote_store", false)
    }

    /**
     * Two paths feed the returned mediator. A background load posts the value resolved with all
     * fallbacks. Once the database is available, the server LiveData for the key pushes updates.
     */
    override fun observeConfigValue(key: String, defaultValue: String?): LiveData<String?> {
        val configurationLiveData = MediatorLiveData<String?>()
        val databaseLive = injector.databaseProvider.databaseLiveData
        configurationLiveData.addSource(databaseLive) { db ->
            observeConfigurationValue(
                configurationLiveData,
                databaseLive,
                key,
                db
            )
        }

        settings.executors.background().execute {
            loadConfigurationValue(
                key,
                configurationLiveData,
                defaultValue
            )
        }

        return configurationLiveData
    }

    override fun getProfileLiveData() = injector.profileRepository.usageTags

    private fun observeConfigurationValue(
        configurationLiveData: MediatorLiveData<String?>,
        databaseLive: LiveData<SunDatabase?>,
        key: String,
        db: SunDatabase?
    ) {
        db?.let {
            configurationLiveData.removeSource(databaseLive)
            val configLive = db.servicesDao().getServerLiveData(key)
            // updateConfigurationValue filters what this source emits, so a null from the DAO
            // never overwrites the value posted by loadConfigurationValue.
            configurationLiveData.addSource(configLive) { value -> updateConfigurationValue(key, configurationLiveData, value) }
        }
    }

    private fun loadConfigurationValue(key: String, configurationLiveData: MediatorLiveData<String?>, defaultValue: String?) {
        var value = injector.databaseProvider.database.servicesDao().getConfigValue(key)
        // This uses the same precedence as getStringSetting, so the first emission can be a
        // default value rather than a stored one.
        value = value ?: defaultValues?.get(key) ?: defaultValue
        configurationLiveData.postValue(value)
    }

    private fun updateConfigurationValue(
        key: String,
        configurationLiveData: MediatorLiveData<String?>,
        value: String?
    ) {
        // A null is ignored so the fallback survives. A value equal to the current one is skipped
        // so observers are not notified again with the same string.
        if (value != null && value != configurationLiveData.value) {
            configurationLiveData.value = value
        }
    }

    override suspend fun getVoteProtectionInDays(): Int {
        // 30 days applies when the setting is absent or is not a valid Int.
        return getIntSetting("voteProtectionInDays", 30)
    }

    override suspend fun getNpsProposedTimestamp(): Long {
        // -1 is returned when no NPS proposal timestamp has been stored yet, for example after
        // storePollCallbackState has never handled a pollType 0.
        return ServiceLocator.getService(settings.context).getLong("services.core", "poll.launchVoteNpsProposedTs", -1L)
    }

    override suspend fun getStoreProposedTimestamp(): Long {
        // -1 is returned when no store proposal timestamp has been stored yet.
        return ServiceLocator.getService(settings.context).getLong("services.core", "poll.launchVoteStoreProposedTs", -1L)
    }

    /**
     * If voteStoreCampaign is present and matches the stored id, the method returns before any
     * other key is applied. For example, with "A" stored, a map carrying "A" changes nothing else,
     * while "B" stores B and continues. An absent or null campaign id lets every key through.
     */
    override fun update(keyValueMap: Map<String, String?>) {
        // Check vote campaign id to reset store campaign
        keyValueMap["voteStoreCampaign"]?.let { newCampaignId ->
            val previousCampaignId = ServiceLocator.getService(settings.context)
                .getString("services.core", "poll.voteStoreCampaignId", null)
            ServiceLocator.getService(settings.context)
                .putString("services.core", "poll.voteStoreCampaignId", newCampaignId)
            if (previousCampaignId == newCampaignId) return
        }

        // Both voteStoreEnabling and voteStoreActivationDate write poll.voteStoreEnablingDate, so
        // when a map holds both, the entry iterated later wins. Unknown attributes are ignored.
        keyValueMap.forEach { (attribute, value) ->
            when (attribute) {
                "voteStoreCampaign" -> {
                    // ignoring
                }
                "voteStoreEnabling" -> {
                    val enabled = value?.toBooleanStrictOrNull()
                    if (enabled != null) {
                        // The enabling date is set to the current time when the value parses as
                        // true, and cleared to -1 when it parses as false. An unparseable value
                        // changes nothing.
                        ServiceLocator.getService(settings.context)
                            .putLong("services.core", "poll.voteStoreEnablingDate", if (enabled) System.currentTimeMillis() else -1L)
                    }
                }
                "voteStoreActivationDate" -> {
                    // The activation date is stored as given, in whatever unit the sender uses. A
                    // value that does not parse as a Long is dropped.
                    value?.toLongOrNull()?.let {
                        ServiceLocator.getService(settings.context).putLong("services.core", "poll.voteStoreEnablingDate", it)
                    }
                }
                "voteStoreDuration" -> {
                    // Non-numeric values are dropped, and the previously stored duration stays.
                    value?.toIntOrNull()?.let {
                        ServiceLocator.getService(settings.context).putInt("services.core", "poll.voteStoreDuration", it)
                    }
                }
                "voteStoreScenario" -> {
                    value?.toIntOrNull()?.let {
                        ServiceLocator.getService(settings.context).putInt("services.core", "poll.voteStoreScenario", it)
                    }
                }
            }
        }
    }

    /**
     * Removes the counters that drive poll eligibility. The proposal timestamps and the vote store
     * keys are kept.
     */
    private fun clearPollCounters() {
        ServiceLocator.getService(settings.context)
            .remove(
                "services.core",
                "activity.launch",
                "poll.npsVote",
                "poll.launchVoteNpsProposed",
                "poll.launchVoteStoreProposed"
            )
    }

    private fun clearStatusCount() {
        ServiceLocator.getService(settings.context).remove("services.core", "status.display.count")
    }

    /**
     * Shared by every mediator built in getPollLiveData. It is fed only by onActivityLaunched.
     */
    private val activityCountLiveData = MediatorLiveData<Int>()

    private fun observePollData(
        mediatorLiveData: MediatorLiveData<Poll?>,
        databaseLive: LiveData<SunDatabase?>,
        db: SunDatabase?
    ) {
        // Once the database exists, two sources are attached: the DAO polls row, which triggers a
        // full rebuild, and the activity counter, which triggers an in-place update of the current
        // Poll.
        db?.let {
            mediatorLiveData.removeSource(databaseLive)
            val pollsLiveData = db.servicesDao().getStatusLiveData()
            val onPollsLoaded: (Polls?) -> Unit = { polls -> onPollsLoaded(mediatorLiveData, db, polls) }
            mediatorLiveData.addSource(pollsLiveData, onPollsLoaded)
            mediatorLiveData.addSource(activityCountLiveData) {
                // The update runs in the background because it reads the key-value store and calls
                // runBlocking.
                settings.executors.background().execute {
                    updatePollActivityCount(mediatorLiveData, it)
                }
            }
        }
    }

    /**
     * With a polls row, a full Poll is built. Without one, a default Poll is published only if the
     * app init request has a result.
     */
    private fun onPollsLoaded(mediatorLiveData: MediatorLiveData<Poll?>, db: SunDatabase, polls: Polls?) {
        polls?.let {
            settings.executors.background().execute {
                buildPoll(it, mediatorLiveData)
            }
        } ?: kotlin.run {
            settings.executors.background().execute {
                buildDefaultPoll(db, mediatorLiveData)
            }
        }
    }

    /**
     * Combines server settings, the DAO row and locally stored counters into one Poll. When
     * settings are absent, the defaults are: NPS on, store vote on, a 150-day period, a 7-day
     * window and V2 on.
     */
    private fun buildPoll(polls: Polls, mediatorLiveData: MediatorLiveData<Poll?>) {
        val npsVoteEnabled = getBooleanSetting("enableVoteNps", true)
        val voteStoreEnabled = getBooleanSetting("enableVoteStore", true)
        val npsPeriod = getIntSetting("voteNpsPeriodInDays", 150)
        val npsWindow = getIntSetting("voteNpsWindowInDays", 7)
        // The flag is inverted, so a missing or true enableVoteV2 gives disableV2 = false.
        val disableV2 = !getBooleanSetting("enableVoteV2", true)
        // runBlocking calls the suspend getters from this plain background thread.
        val voteProtectionInDays = runBlocking { getVoteProtectionInDays() }

        val npsVoteChoice = polls.nps
        val redirectToStore = polls.redirectToStore
        val activityCount =
            ServiceLocator.getService(settings.context).getInt("services.core", "activity.launch", 0)
        val npsVote = ServiceLocator.getService(settings.context).getInt("services.core", "poll.npsVote", -1)
        val activityCountWhenVoteNpsProposed =
            ServiceLocator.getService(settings.context).getInt("services.core", "poll.launchVoteNpsProposed", -1)
        val activityCountWhenVoteStoreProposed =
            ServiceLocator.getService(settings.context).getInt("services.core", "poll.launchVoteStoreProposed", -1)

        val timestampWhenVoteNpsProposed = runBlocking { getNpsProposedTimestamp() }
        val timestampWhenVoteStoreProposed = runBlocking { getStoreProposedTimestamp() }

        // Multiplies the hash codes of the package name and the device id, wrapping silently on
        // Int overflow. A null device id makes uid 0.
        val uid = settings.context.packageName.hashCode() * (DeviceIdProvider.getDeviceId(settings.context)?.hashCode() ?: 0)

        val enablingDate = ServiceLocator.getService(settings.context).getLong("services.core", "poll.voteStoreEnablingDate", -1L)
        val voteStoreDuration = ServiceLocator.getService(settings.context).getInt("services.core", "poll.voteStoreDuration", -1)
        val voteStoreScenario = ServiceLocator.getService(settings.context).getInt("services.core", "poll.voteStoreScenario", -1)
        setIfChanged(
            mediatorLiveData,
            Poll(
                npsVoteChoice,
                redirectToStore,
                activityCount,
                npsVote,
                npsVoteEnabled,
                voteStoreEnabled,
                activityCountWhenVoteNpsProposed,
                timestampWhenVoteNpsProposed,
                activityCountWhenVoteStoreProposed,
                timestampWhenVoteStoreProposed,
                npsPeriod,
                npsWindow,
                uid,
                voteProtectionInDays,
                enablingDate,
                voteStoreDuration,
                voteStoreScenario,
                disableV2
            )
        )
    }

    private fun buildDefaultPoll(sunDB: SunDatabase, mediatorLiveData: MediatorLiveData<Poll?>) {
        // if an init has been done, publish a default poll that does not gather the NPS vote
        sunDB.requestDao().getLastResult(WsResultId.INIT_APP)?.let {
            setIfChanged(
                mediatorLiveData,
                Poll.newDefaultPoll(ServiceLocator.getService(settings.context).getInt("services.core", "activity.launch", 0))
            )
        }
    }

    private fun updatePollActivityCount(mediatorLiveData: MediatorLiveData<Poll?>, activityCount: Int?) {
        // With no Poll published yet, the new count is not applied here. buildPoll reads it from
        // the store when it next runs.
        mediatorLiveData.value?.let {
            // A new Poll is built from the current one so that setIfChanged compares two separate
            // objects rather than one mutated instance.
            val pollValue = Poll(it)
            // A null count from the counter LiveData is treated as 0.
            pollValue.activityCount = activityCount ?: 0
            pollValue.npsVote = ServiceLocator.getService(settings.context).getInt("services.core", "poll.npsVote", -1)
            pollValue.activityCountWhenVoteNpsProposed =
                ServiceLocator.getService(settings.context).getInt("services.core", "poll.launchVoteNpsProposed", -1)
            pollValue.activityCountWhenVoteStoreProposed =
                ServiceLocator.getService(settings.context).getInt("services.core", "poll.launchVoteStoreProposed", -1)
            pollValue.timestampWhenVoteNpsProposed = runBlocking { getNpsProposedTimestamp() }
            pollValue.timestampWhenVoteStoreProposed = runBlocking { getStoreProposedTimestamp() }
            setIfChanged(mediatorLiveData, pollValue)
        }
    }

    /**
     * Posts only when the new value is not equal to the current value. A null value is always
     * posted. The comparison uses equals against the value already delivered, not against one
     * still waiting to be posted.
     */
    private fun <T> setIfChanged(liveData: MutableLiveData<T>, value: T?) {
        if (liveData.value != value || value == null) {
            liveData.postValue(value)
        }
    }

    private fun sendPollCallback(pollCallback: PollCallback) {
        // State is stored before the event is built, so the counters reflect this callback even if
        // sending the event fails.
        storePollCallbackState(pollCallback)

        val kvData = getUserKvData()

        val senderEvent = EventFactory.createEvent(pollCallback, kvData)

        injector.eventRepository.onEvent(senderEvent)
    }

    private fun storePollCallbackState(callback: PollCallback) {
        val currentActivityCount =
            ServiceLocator.getService(settings.context).getInt("services.core", "activity.launch", 0)

        // pollType 1 or 2 is a store poll. For example, with 7 launches stored,
        // poll.launchVoteStoreProposed becomes 7, and the enabling date is reset to -1. Any
        // pollType other than 0, 1 or 2 stores nothing.
        when (callback.pollType) {
            1, 2 -> {
                ServiceLocator.getService(settings.context)
                    .putInt("services.core", "poll.launchVoteStoreProposed", currentActivityCount)
                ServiceLocator.getService(settings.context)
                    .putLong("services.core", "poll.launchVoteStoreProposedTs", System.currentTimeMillis())

                // Clear enabling date
                ServiceLocator.getService(settings.context).putLong("services.core", "poll.voteStoreEnablingDate", -1L)
            }
            0 -> {
                ServiceLocator.getService(settings.context)
                    .putInt("services.core", "poll.launchVoteNpsProposed", currentActivityCount)
                ServiceLocator.getService(settings.context)
                    .putLong("services.core", "poll.launchVoteNpsProposedTs", System.currentTimeMillis())

                // The NPS vote is kept only for stateType 0. Cancellations record only the
                // proposal count and timestamp.
                when (callback.stateType) {
                    0 -> ServiceLocator.getService(settings.context)
                        .putInt("services.core", "poll.npsVote", callback.vote)
                }
            }
        }
    }

    /**
     * Maps a PollCallback to an Event type and key. createEvent only delegates to buildEvent.
     */
    private object EventFactory {

        internal fun createEvent(
            pollCallback: PollCallback,
            kvData: KvData
        ): Event {
            return buildEvent(pollCallback, kvData)
        }

        private fun buildEvent(
            pollCallback: PollCallback,
            kvData: KvData
        ): Event {
            val builder = Event.newBuilder()
            // An unknown pollType yields an Event built with no type or key set.
            when (pollCallback.pollType) {
                1 ->
                    fillPollBuilder(pollCallback, builder, "polls_redirect_to_store")
                2 ->
                    fillPollBuilder(pollCallback, builder, "polls_custom_redirect_to_store")
                0 ->
                    fillNpsPollBuilder(pollCallback, builder, kvData)
                else -> {
                    // nothing
                }
            }
            return builder.build()
        }

        private fun fillPollBuilder(
            pollCallback: PollCallback,
            builder: Event.Builder,
            type: String
        ) {
            builder.type(type)
            // Any stateType other than 0, 1 or 2 leaves the event with a type but no key.
            when (pollCallback.stateType) {
                0 ->
                    builder.key("rate_on_store")
                1, 2 ->
                    builder.key("cancel")
            }
        }

        private fun fillNpsPollBuilder(
            pollCallback: PollCallback,
            builder: Event.Builder,
            kvData: KvData
        ) {
            builder.type("polls_nps")
            // stateType 0 carries the vote as the key, the comment as the value and the user kv
            // data. stateType 1 sends "cancel" and stateType 2 sends "cancel_2". Any other
            // stateType sends the type only.
            when (pollCallback.stateType) {
                0 -> {
                    builder.key(pollCallback.vote.toString())
                    builder.value(pollCallback.comment)
                    // In case of nps poll we add kv data.
                    if (!StringUtils.isBlank(kvData.identity)) {
                        builder.addToKvStore("identity", kvData.identity)
                    }
                    if (!StringUtils.isBlank(kvData.order)) {
                        builder.addToKvStore("order", kvData.order)
                    }
                    if (!StringUtils.isBlank(kvData.idAsc)) {
                        builder.addToKvStore("idAsc", kvData.idAsc)
                    }
                    if (!StringUtils.isBlank(kvData.line)) {
                        builder.addToKvStore("line", kvData.line)
                    }
                    kvData.customKvMap?.let {
                        for (key in it.keys) {
                            // Custom entries with these four names are always skipped, even when
                            // the matching fixed field was blank. For example, a customKvMap of
                            // {"order" to "x", "shop" to "y"} with a blank kvData.order adds only
                            // shop.
                            if (key == "identity"
                                || key == "order"
                                || key == "idAsc"
                                || key == "line"
                            ) {
                                // Skip already added attributes above
                            } else {
                                builder.addToKvStore(key, it[key])
                            }
                        }
                    }
                }
                1 ->
                    builder.key("cancel")
                2 -> {
                    builder.key("cancel_2")
                }
            }
        }
    }
}
