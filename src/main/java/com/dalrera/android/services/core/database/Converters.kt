/*
 * Room type converters that turn column values into fields and back. Object fields are stored as
 * JSON text through Gson, CustomDataType is stored by constant name, and StatusAction and
 * WsResultId are stored as their int value. Each pair must round-trip. Stored values that match no
 * constant fall back to a default constant instead of throwing. A new Gson instance is built on
 * every call, so the converters share no state.
 */
package com.dalrera.android.services.core.database

import androidx.room.TypeConverter
import com.dalrera.android.services.common.api.data.StatusAction
import com.dalrera.android.services.common.api.data.UserProfile
import com.dalrera.android.services.core.internal.data.Application
import com.dalrera.android.services.core.internal.data.Device
import com.dalrera.android.services.core.internal.data.Network
import com.dalrera.android.services.core.internal.data.Os
import com.dalrera.android.services.core.internal.data.WsResultId
import com.dalrera.android.services.core.internal.data.db.CustomDataType
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.HashMap

/**
 * Database type converter to save object as json String
 */
internal class Converters {

    // region CustomData

    @TypeConverter
    fun mapToJson(map: HashMap<String, String>?): String {
        // A null map is written as an empty string, not as the JSON text null.
        return if (map == null) "" else GsonBuilder().create().toJson(map)
    }

    @TypeConverter
    fun stringToMap(value: String): HashMap<String, String>? {
        // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type at
        // runtime for Gson. Malformed JSON makes Gson throw, and nothing here catches it.
        return GsonBuilder().create().fromJson(
            value,
            object : TypeToken<HashMap<String, String>>() {
            }.type
        )
    }

    /**
     * Rows hold the constant's name, so renaming a constant changes how existing rows read back.
     */
    @TypeConverter
    fun customDataTypeToString(value: CustomDataType) = value.name

    @TypeConverter
    fun stringToCustomDataType(value: String): CustomDataType {
        // valueOf throws for any name with no matching constant, so such rows read as
        // CUSTOM_DATA_UNKNOWN.
        return try {
            CustomDataType.valueOf(value)
        } catch (e: Exception) {
            CustomDataType.CUSTOM_DATA_UNKNOWN
        }
    }

    // endregion

    // region UserProfile

    @TypeConverter
    fun userProfileToJson(profile: UserProfile?): String {
        // Gson writes a null profile as the text null, and toUserProfile reads that text back as
        // null.
        return GsonBuilder().create().toJson(profile)
    }

    @TypeConverter
    fun toUserProfile(json: String?): UserProfile? {
        // A null column returns null without calling Gson. The same JSON pattern repeats for
        // Application, Device, Network and Os below.
        return json?.let { GsonBuilder().create().fromJson(it, UserProfile::class.java) }
    }

    // endregion

    // region Application

    @TypeConverter
    fun applicationToJson(application: Application?): String {
        return GsonBuilder().create().toJson(application)
    }

    @TypeConverter
    fun toApplication(json: String?): Application? {
        return json?.let { GsonBuilder().create().fromJson(it, Application::class.java) }
    }

    // endregion

    // region Device

    @TypeConverter
    fun deviceToJson(device: Device?): String {
        return GsonBuilder().create().toJson(device)
    }

    @TypeConverter
    fun toDevice(json: String?): Device? {
        return json?.let { GsonBuilder().create().fromJson(it, Device::class.java) }
    }

    // endregion

    // region Network

    @TypeConverter
    fun networkToJson(network: Network?): String {
        return GsonBuilder().create().toJson(network)
    }

    @TypeConverter
    fun toNetwork(json: String?): Network? {
        return json?.let { GsonBuilder().create().fromJson(it, Network::class.java) }
    }

    // endregion

    // region Os

    @TypeConverter
    fun osToJson(os: Os?): String {
        return GsonBuilder().create().toJson(os)
    }

    @TypeConverter
    fun toOs(json: String?): Os? {
        return json?.let { GsonBuilder().create().fromJson(it, Os::class.java) }
    }

    // endregion

    // region StatusAction

    @TypeConverter
    fun statusActionToInt(statusAction: StatusAction): Int {
        // Stores the enum's value property rather than its ordinal, so reordering the constants
        // does not change stored rows.
        return statusAction.value
    }

    @TypeConverter
    fun intToStatusAction(i: Int): StatusAction {
        // Any int matching none of the five codes reads back as ACTION_OK. If two constants shared
        // a value, the first branch listed would win.
        return when (i) {
            StatusAction.ACTION_OK.value -> StatusAction.ACTION_OK
            StatusAction.ACTION_SHOULD_WORK.value -> StatusAction.ACTION_SHOULD_WORK
            StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED.value -> StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED
            StatusAction.ACTION_UPGRADE_MODE_MANDATORY.value -> StatusAction.ACTION_UPGRADE_MODE_MANDATORY
            StatusAction.ACTION_NOT_COMPATIBLE.value -> StatusAction.ACTION_NOT_COMPATIBLE
            else -> StatusAction.ACTION_OK
        }
    }

    // endregion

    // region WsResultId

    @TypeConverter
    fun wsResultIdToInt(wsResultId: WsResultId): Int {
        return wsResultId.value
    }

    @TypeConverter
    fun intToWsResultId(i: Int): WsResultId {
        // An int matching none of the four known ids reads back as INIT_APP.
        return when (i) {
            WsResultId.INIT_APP.value -> WsResultId.INIT_APP
            WsResultId.UPDATE_APP.value -> WsResultId.UPDATE_APP
            WsResultId.GET_APP.value -> WsResultId.GET_APP
            WsResultId.REALTIME_REPORT_USAGE.value -> WsResultId.REALTIME_REPORT_USAGE
            else -> WsResultId.INIT_APP
        }
    }

    // endregion

}
