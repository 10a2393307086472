/*
 * Converts the init-app and update-app web-service models into the storage entities, result
 * objects and configuration entries used elsewhere; each function is stateless and independent of
 * the others. buildConfigurationEvents is the most involved path. It derives a per-device hash,
 * and classifyGroupConfiguration uses that hash to decide for each "group_" configuration whether
 * this device falls in the enabled portion. It reports group enablements and errors through the
 * supplied ReportCallback, then flattens the keyed content of the surviving configurations into
 * ConfigurationEntry values. The GroupConfigurationResult sealed class carries that decision
 * between the two functions.
 */
package app.init

import android.content.Context
import com.dalrera.android.services.common.api.data.Configuration.ConfigurationEntry
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Identity
import com.dalrera.android.services.common.api.data.StatusAction
import com.dalrera.android.services.core.internal.data.Polls
import com.dalrera.android.services.core.internal.data.ServerResponse
import com.dalrera.android.services.core.internal.data.WsInitApp
import com.dalrera.android.services.core.internal.data.WsResult
import com.dalrera.android.services.core.internal.data.WsResultId
import com.dalrera.android.services.core.internal.data.db.IdentityEntity
import com.dalrera.android.services.core.internal.data.db.StatusEntity
import com.dalrera.android.services.core.internal.data.init.ConfigurationWsModel
import com.dalrera.android.services.core.internal.data.init.ContentWsModel
import com.dalrera.android.services.core.internal.data.init.InitAppResponseWsModel
import com.dalrera.android.services.core.internal.data.update.UpdateAppResponse
import app.report.callback.ReportCallback
import app.storage.DeviceIdProvider
import services.core.setup.AppStrings
import org.slf4j.LoggerFactory
import kotlin.math.abs

internal object InitAppMapper {

    // region Logger

    private val LOG = LoggerFactory.getLogger(InitAppMapper::class.java)

    // endregion

    // region Identity

    /**
     * Convert a list of [Identity] to a list of [IdentityEntity]
     *
     * @param identityList list of [Identity] to be converted
     * @return the converted list of [IdentityEntity]. The result list is guaranteed to have all of its identities valid.
     */
    @JvmStatic
    fun toIdentityEntities(identityList: Array<Identity>): Array<IdentityEntity> {
        // Identities with an empty userId are dropped here, so an input where every userId is
        // empty yields an empty array; toIdentityEntity copies the remaining fields one to one.
        return identityList.filter { it.userId.isNotEmpty() }
            .map { toIdentityEntity(it) }
            .toTypedArray()
    }

    private fun toIdentityEntity(identity: Identity) = IdentityEntity(
        category = identity.category,
        type = identity.type,
        userId = identity.userId,
        isNetworkAuthenticated = identity.isNetworkAuthenticated,
        userProfile = identity.userProfile
    )

    // endregion

    // region ContentModel

    // Content entries without a key are not mapped to configuration entries.
    private fun ignoreContent(@Suppress("UNUSED_PARAMETER") contentWsModel: ContentWsModel) {
    }

    // endregion

    // region WsInitApp.Response

    internal fun toWsInitAppResponse(initAppResponse: InitAppResponseWsModel): WsInitApp.Response {
        // Only the server timestamp and, when present, the polls are copied; every other field
        // keeps whatever value the Response constructor gives it.
        val response = WsInitApp.Response()
        response.serverResponse = ServerResponse(initAppResponse.ts)
        val polls = initAppResponse.polls
        if (polls != null) {
            response.polls = Polls(
                nps = polls.nps,
                redirectToStore = polls.redirectToStore,
            )
        }
        return response
    }

    // endregion

    // region StatusEntity

    internal fun toStatusEntity(initAppResponse: InitAppResponseWsModel): StatusEntity? {
        // Returns null when the response has no action. Any action string other than the four
        // listed, including a different casing of one of them, maps to ACTION_OK.
        return initAppResponse.action?.let { action ->
            val statusAction = when (action.action) {
                "SHOULD_UPGRADE" -> StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED
                "NOT_COMPATIBLE" -> StatusAction.ACTION_NOT_COMPATIBLE
                "MUST_UPGRADE" -> StatusAction.ACTION_UPGRADE_MODE_MANDATORY
                "SHOULD_WORK" -> StatusAction.ACTION_SHOULD_WORK
                else -> StatusAction.ACTION_OK
            }
            // The first argument is 0 for every status built here; message, download URL and count
            // come straight from the action.
            StatusEntity(0, action = statusAction, message = action.message, url = action.downloadUrl, count = action.count)
        }
    }

    // endregion

    // region WsResult

    internal fun toInitAppResult(initAppResponse: InitAppResponseWsModel): WsResult {
        // Both result builders mark the call as successful and attach only the server timestamp;
        // they differ only in the result id.
        return WsResult.Builder(WsResultId.INIT_APP, true)
            .withServerTs(initAppResponse.ts)
            .build()
    }

    internal fun toUpdateAppResult(updateAppResponse: UpdateAppResponse): WsResult {
        return WsResult.Builder(WsResultId.UPDATE_APP, true)
            .withServerTs(updateAppResponse.ts)
            .build()
    }

    // endregion

    // region Configurations

    /**
     * Map a list of [ConfigurationWsModel] to a list of [ConfigurationEntry]
     */
    internal fun buildConfigurationEvents(
        context: Context,
        eventRepository: ReportCallback,
        initAppResponse: InitAppResponseWsModel,
    ): List<ConfigurationEntry> {
        val configurationsEntries = mutableListOf<ConfigurationEntry>()
        // The product of two String hashCodes is computed in Int arithmetic, so it wraps on
        // overflow and may be negative. The same device id and package name always give the same
        // hash, so a device keeps its group slot across calls.
        val hashId = DeviceIdProvider.getDeviceId(context).hashCode() * context.packageName.hashCode()
        initAppResponse.configurations?.let { configurations ->
            // group configurations outside of this device's portion are left out
            configurations.filter { configuration ->
                when (val result = classifyGroupConfiguration(configuration, hashId)) {
                    is GroupConfigurationResult.GroupConfigurationToEnable -> {
                        // The event value is the non-empty "group_stat" content value if there is
                        // one, else the configuration name; returning true keeps the configuration
                        // so its content becomes entries.
                        eventRepository.onEvent(
                            Event.newBuilder()
                                .type(context.getString(AppStrings.configurationEventType))
                                .key(context.getString(AppStrings.configurationGroupEnabledKey))
                                .value(configuration.content?.firstOrNull { it.key == "group_stat" }?.value
                                    ?.takeIf { it.isNotEmpty() }
                                    ?: configuration.name)
                                .build()
                        )
                        true
                    }
                    is GroupConfigurationResult.GroupConfigurationWithError -> {
                        // The value is built the same way as for the enable event, with the
                        // classifier's message appended directly: name "group_a" and message
                        // "missing_key_group_shift" give "group_amissing_key_group_shift". The
                        // configuration is then dropped.
                        eventRepository.onEvent(
                            Event.newBuilder()
                                .type(context.getString(AppStrings.configurationEventType))
                                .key(context.getString(AppStrings.configurationGroupErrorKey))
                                .value(
                                    (configuration.content?.firstOrNull { it.key == "group_stat" }?.value
                                        ?.takeIf { it.isNotEmpty() }
                                        ?: configuration.name) + result.message
                                )
                                .build()
                        )
                        false
                    }
                    is GroupConfigurationResult.GroupConfigurationToIgnore -> false
                    is GroupConfigurationResult.IsNotGroupConfiguration -> true
                }
            }.forEach { configuration ->
                configuration.content?.forEach { contentModel ->
                    contentModel.key?.takeIf { it.isNotEmpty() }?.let { key ->
                        ConfigurationEntry(name = configuration.name, key = key, value = contentModel.value)
                            .also { configurationsEntries.add(it) }
                    } ?: run {
                        { ignoreContent(contentModel) }
                    }
                }
            }
        }

        // Entries follow the order of the configurations and, within each, of their content.
        // Content with a null or empty key adds nothing, and duplicate keys are not merged. A
        // response with no configurations yields an empty list.
        return configurationsEntries
    }

    // endregion

    // region IdentityEntity

    internal fun toUpdateIdentityEntities(updateAppResponse: UpdateAppResponse): Array<IdentityEntity> {
        // Unlike toIdentityEntities, nothing is filtered here: a network identity with a null
        // value becomes an entity with an empty userId, and every entity gets category 0 and
        // isNetworkAuthenticated true.
        return mutableListOf<IdentityEntity>().apply {
            updateAppResponse.identities?.networkIdentities?.forEach { identity ->
                add(
                    IdentityEntity(
                        category = 0,
                        userId = identity.value ?: "",
                        type = identity.identityType,
                        isNetworkAuthenticated = true,
                        userProfile = identity.userProfile
                    )
                )
            }
        }.toTypedArray()
    }

    // endregion

    // region private

    internal fun classifyGroupConfiguration(
        configurationWsModel: ConfigurationWsModel,
        hashId: Int,
    ): GroupConfigurationResult {
        // Only names starting with "group_" are candidates; any other name counts as a plain
        // configuration whatever its content.
        if (configurationWsModel.name.startsWith("group_")) {
            // Each value comes from the first content entry with that key, parsed as Int; a
            // missing key and a non-numeric value both give null.
            val totalSize =
                configurationWsModel.content?.firstOrNull { it.key == "group_total_size" }?.value?.toIntOrNull()
            val portionSize =
                configurationWsModel.content?.firstOrNull { it.key == "group_portion_size" }?.value?.toIntOrNull()
            val groupShift =
                configurationWsModel.content?.firstOrNull { it.key == "group_shift" }?.value?.toIntOrNull()

            // A "group_" name where none of the three values parses is treated as a plain
            // configuration. Once any one of them parses, all three must be valid, or an error is
            // returned.
            return if (totalSize != null || portionSize != null || groupShift != null) {
                if (totalSize != null && portionSize != null && groupShift != null && totalSize > 1 && portionSize > 0 && groupShift >= 0) {
                    // Shift plus portion must fit inside the total: shift 8 and portion 4 with
                    // total 10 give "error_shift:8+portion:4>10". Passing this check also means
                    // groupShift < totalSize.
                    if (groupShift + portionSize > totalSize) {
                        return GroupConfigurationResult.GroupConfigurationWithError("error_shift:$groupShift+portion:$portionSize>$totalSize")
                    }

                    // The slot is (|hash| - shift) mod total, so the enabled devices are those
                    // whose |hash| mod total lies from shift to shift + portion - 1. For example,
                    // hash -23 with total 10, shift 3 and portion 4 gives (23 + 10 - 3) % 10 = 0,
                    // which is enabled; hash 9 gives 16 % 10 = 6, which is ignored.
                    val groupId = (abs(hashId) + totalSize - groupShift) % totalSize
                    if (groupId < portionSize) {
                        GroupConfigurationResult.GroupConfigurationToEnable
                    } else {
                        GroupConfigurationResult.GroupConfigurationToIgnore
                    }
                } else {
                    // Only the first failing check is reported, in the order total, portion,
                    // shift. So a null or too-small total hides any problem with the other two;
                    // total 1 gives "group_total_size:1".
                    val errorMessage = when {
                        totalSize == null -> "missing_key_group_total_size"
                        totalSize <= 1 -> "group_total_size:$totalSize"
                        portionSize == null -> "missing_key_group_portion_size"
                        portionSize <= 0 -> "group_portion_size:$portionSize"
                        groupShift == null -> "missing_key_group_shift"
                        groupShift < 0 -> "group_shift:$groupShift"
                        else -> "other"
                    }
                    GroupConfigurationResult.GroupConfigurationWithError(errorMessage)
                }
            } else {
                return GroupConfigurationResult.IsNotGroupConfiguration
            }
        } else {
            return GroupConfigurationResult.IsNotGroupConfiguration
        }
    }

    /**
     * buildConfigurationEvents keeps configurations that are enabled or are not group
     * configurations, and drops those that are ignored or erroneous. It reports events only for
     * the enabled and erroneous ones.
     */
    sealed class GroupConfigurationResult {
        data object GroupConfigurationToEnable : GroupConfigurationResult()
        data object GroupConfigurationToIgnore : GroupConfigurationResult()
        data object IsNotGroupConfiguration : GroupConfigurationResult()
        data class GroupConfigurationWithError(val message: String) : GroupConfigurationResult()
    }

    // endregion
}
