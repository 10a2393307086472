/*
 * Stores and updates the push configuration rows that the database keeps per push service name
 * ("hms" or "firebase"), along with whether system notifications are enabled. The public methods
 * and the PushRepository callbacks only queue work on the disk IO executor. Each queued task gets
 * the database from the injector, runs one transaction and ends quietly if that transaction
 * throws. Reads go through getConfiguration, which falls back to an unsaved default row when none
 * is stored, so each update reads, changes and then inserts a whole row. A single listener, if
 * set, is told after a token change or a notification-state change.
 */
package com.dalrera.android.services.core.repository

import androidx.core.app.NotificationManagerCompat
import app.report.callback.PushRepository
import app.service2.ApplicationSettings
import app.xms.XmsInjector
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.core.database.PushConfigurationDao
import com.dalrera.android.services.core.database.SunDatabase
import com.dalrera.android.services.core.internal.data.DbPushConfiguration
import core.api.webservice.PushConfigListener
import logging.LoggerFactory
import push.PushProvider
import services.core.setup.AppStrings

/**
 * Keeps the local push configuration (client token, push id and system notification state)
 * of the push services.
 *
 * @param dalreraApplicationSettings Injected dependency.
 * @param dalreraServicesRepositoryInjector Injected dependency.
 */
class PushConfigRepository(private val dalreraApplicationSettings: ApplicationSettings, private val dalreraServicesRepositoryInjector: ServicesRepositoryInjector) : PushRepository {

    /**
     * Picked once, at construction. It is "hms" only when pushConfiguration is an XmsInjector
     * whose hmsAvailable is true; a failed cast or a false or null flag gives "firebase". Push id
     * reads and writes and the notification timestamp use this name, while tokens use the provider
     * passed with each token.
     */
    private val pushService: String = when ((dalreraApplicationSettings.pushConfiguration as? XmsInjector)?.hmsAvailable) {
        true -> "hms"
        else -> "firebase"
    }

    /**
     * Only one listener is held: setListener replaces it, and null stops notifications. It is read
     * on the disk IO thread when a change is saved.
     */
    private var listener: PushConfigListener? = null

    companion object {

        @Suppress("unused")
        private val logger = LoggerFactory.getLogger(PushConfigRepository::class.java)
    }

    /**
     * get current local push configuration
     */
    fun getCurrentConfiguration(): DbPushConfiguration {
        // Reads the database on the calling thread, unlike the update methods, which queue onto
        // the disk IO executor. When no row exists, the returned default is not saved.
        return getConfiguration(pushService)
    }

    /**
     * Update local push configuration to clean the push id
     * @param pushId the push id we want to clean if it matches the current db
     */
    fun updatePushId(pushId: String) {
        // Returns before the work is done. The stored id is cleared only if it still equals pushId
        // when the queued task runs.
        val runnable = Runnable {
            runPushIdUpdate(pushId)
        }

        dalreraApplicationSettings.executors.diskIO().execute(runnable)
    }

    override fun onTokenReceived(tokenType: PushProvider, token: String) {
        // The row is chosen by the token's own provider, so an HMS token updates the "hms" row
        // even when pushService is "firebase".
        val tokenConnectorName = getTokenConnectorName(tokenType)
        val runnable = Runnable {
            runTokenUpdate(token, tokenConnectorName)
        }
        dalreraApplicationSettings.executors.diskIO().execute(runnable)
    }

    override fun onPushIdReceived(pushId: String?) {
        val runnable = Runnable {
            // Unlike updatePushId, this overwrites the stored id without checking it, and a null
            // pushId clears it.
            runPushIdSave(pushId)
        }
        dalreraApplicationSettings.executors.diskIO().execute(runnable)
    }

    private fun runTokenUpdate(token: String, serviceName: String) {
        val database = dalreraServicesRepositoryInjector.databaseProvider.getDatabase()

        try {
            // Reading and inserting inside one transaction keeps the row change together. Any
            // exception from the transaction ends the task without saving.
            database.runInTransaction {
                updateTokenInTransaction(database, token, serviceName)
            }
        } catch (error: Exception) {
            return
        }
    }

    private fun updateTokenInTransaction(database: SunDatabase, token: String, serviceName: String) {
        updateClientToken(database.pushConfigurationDao(), token, serviceName)
    }

    private fun runPushIdUpdate(pushId: String) {
        val database = dalreraServicesRepositoryInjector.databaseProvider.getDatabase()

        try {
            database.runInTransaction {
                updatePushIdInTransaction(database, pushId)
            }
        } catch (error: Exception) {
            return
        }
    }

    private fun updatePushIdInTransaction(database: SunDatabase, pushId: String) {
        clearPushIdIfMatches(database.pushConfigurationDao(), pushId)
    }

    private fun getTokenConnectorName(tokenType: PushProvider): String {
        return if (tokenType == PushProvider.HMS) "hms" else "firebase"
    }

    /**
     * Refresh cached system notification state.
     */
    fun refreshSystemNotificationState() {
        val runnable = Runnable {
            runSystemNotificationUpdate()
        }
        dalreraApplicationSettings.executors.diskIO().execute(runnable)
    }

    private fun runSystemNotificationUpdate() {
        val areNotificationEnabled = NotificationManagerCompat.from(dalreraApplicationSettings.context).areNotificationsEnabled()

        val database = dalreraServicesRepositoryInjector.databaseProvider.getDatabase()

        try {
            database.runInTransaction {
                updateSystemNotificationInTransaction(database, areNotificationEnabled)
            }
        } catch (error: Exception) {
            return
        }
    }

    private fun updateSystemNotificationInTransaction(database: SunDatabase, areNotificationEnabled: Boolean) {
        updateSystemNotificationTimestamp(database.pushConfigurationDao(), areNotificationEnabled)
    }

    /**
     * Register or unregister a listener of push config change.
     */
    fun setListener(listener: PushConfigListener?) {
        this.listener = listener
    }

    private fun getConfiguration(serviceName: String): DbPushConfiguration {
        val configuration = dalreraServicesRepositoryInjector.databaseProvider.getDatabase()
            .pushConfigurationDao()
            .getConfiguration(serviceName)
        return if (configuration == null) createDefaultConfiguration(serviceName) else configuration
    }

    private fun createDefaultConfiguration(serviceName: String): DbPushConfiguration {
        val configuration = DbPushConfiguration(serviceName)
        configuration.clientToken = null
        configuration.pushId = null
        // The default takes its notification flag from the current system setting, so the first
        // insert of this row records the real state.
        configuration.systemNotificationEnabled = NotificationManagerCompat.from(dalreraApplicationSettings.context).areNotificationsEnabled()
        return configuration
    }

    private fun clearPushIdIfMatches(dao: PushConfigurationDao, pushId: String) {
        // Example: a stored "A" with pushId "A" becomes null, while a stored "B" is kept, so
        // clearing an old id cannot erase a newer one.
        val configuration = getConfiguration(pushService).let { if (pushId == it.pushId) it else null }

        configuration?.run {
            this.pushId = null

            dao.insertConfiguration(configuration)
        }
    }

    private fun savePushId(dao: PushConfigurationDao, pushId: String?) {
        val configuration = getConfiguration(pushService)
        configuration.pushId = pushId
        dao.insertConfiguration(configuration)
    }

    private fun updateClientToken(dao: PushConfigurationDao, token: String, serviceName: String) {
        val configuration = getConfiguration(serviceName).let {

            // if the new token match with the one in local we prevent update only if the last upload is
            // less than 30 days ago
            if (token == it.clientToken && (System.currentTimeMillis() - it.uploadTimeStamp) <= 2592000000) null else it
        }

        configuration?.run {

            if (token != clientToken) {
                // The first matching branch wins: an empty new token gives the delete message, a
                // null or empty stored token gives the creation message, and two non-empty tokens
                // give the migration message. A blank but non-empty stored token replaced by a
                // non-empty one gives no message.
                val error: String? = when {
                    token.isEmpty() -> dalreraApplicationSettings.context.getString(AppStrings.pushConfigAirBrakeMessageDeleteEmptyToken)
                    clientToken.isNullOrEmpty() -> dalreraApplicationSettings.context.getString(AppStrings.pushConfigAirBrakeMessageCreationToken)
                    token.isNotEmpty() && !clientToken.isNullOrBlank() -> dalreraApplicationSettings.context.getString(AppStrings.pushConfigAirBrakeMessageMigrationToken)
                    else -> null
                }

                // The message becomes the value of an error event; the token is saved whether or
                // not an event is sent.
                error?.run {
                    dalreraServicesRepositoryInjector.eventRepository.onEvent(
                        Event.newBuilder()
                            .type(dalreraApplicationSettings.context.getString(AppStrings.airBrakeTypeError))
                            .key(dalreraApplicationSettings.context.getString(AppStrings.pushConfigAirBrakeSystemKey))
                            .value(this)
                            .build()
                    )
                }
            }

            clientToken = token
            uploadTimeStamp = System.currentTimeMillis()
            dao.insertConfiguration(configuration)

            listener?.run {
                onPushConfigChanged()
            }
        }
    }

    private fun updateSystemNotificationTimestamp(dao: PushConfigurationDao, notificationEnabled: Boolean) {
        // The timestamp is stamped and the listener told only when updateConfigurationsEnabled
        // reports a positive count.
        if (dao.updateConfigurationsEnabled(notificationEnabled) > 0) {
            dao.updateConfigurationTimestamp(pushService, System.currentTimeMillis())
            listener?.run { onPushConfigChanged() }
        }
    }

    private fun runPushIdSave(pushId: String?) {
        val database = dalreraServicesRepositoryInjector.databaseProvider.getDatabase()

        try {
            database.runInTransaction {
                savePushIdInTransaction(database, pushId)
            }
        } catch (error: Exception) {
            return
        }
    }

    private fun savePushIdInTransaction(database: SunDatabase, pushId: String?) {
        savePushId(database.pushConfigurationDao(), pushId)
    }
}
