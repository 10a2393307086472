package services.core.setup

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.UrlConfig
import com.dalrera.android.services.common.api.data.Status
import com.dalrera.android.services.common.api.data.StatusAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import org.json.JSONObject
import services.CoreServices

/**
 * The core services' settings and remote status as the screens read them. Config values are the
 * defaults the application gave the core services; the status is the status service's answer for
 * this app version (URL entry 13), asked on each observation. A status is shown at most `count`
 * times (0: always); the times it was handled are kept in preferences.
 */
class SetupConfig private constructor() {

    private val status = MutableLiveData<Status>()

    private val services get() = CoreServices.getInstance()

    private val store get() = services.settings.context.getSharedPreferences("setup_config", Context.MODE_PRIVATE)

    fun getConfigValue(key: String, defaultValue: String?): String? = services.configValue(key) ?: defaultValue

    fun observeConfigValue(key: String, defaultValue: String?): LiveData<String?> = MutableLiveData(getConfigValue(key, defaultValue))

    fun observeStatus(): LiveData<Status> {
        CoroutineScope(Dispatchers.IO).launch { runCatching { fetchStatus() } }
        return status
    }

    /** Update proposals switched off by the services' settings. */
    fun isUpdateDisabled(): Boolean = getConfigValue("disableUpdate", "false").toBoolean()

    /** The status on screen was handled: it counts as displayed once more. */
    fun clearUpdateFlags() {
        val current = status.value ?: return
        store.edit().putInt(current.action.name, store.getInt(current.action.name, 0) + 1).apply()
    }

    private fun fetchStatus() {
        val context = services.settings.context
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        val request = Request.Builder().url("${UrlConfig.getBaseUrl(13)}status/v1?appVersion=$version&os=android").build()
        val json = services.callback.getHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) return
            JSONObject(response.body?.string() ?: return)
        }
        val action = StatusAction.entries.firstOrNull { it.value == json.optInt("action") } ?: return
        status.postValue(
            Status(action, json.optString("message").ifEmpty { null }, json.optString("url").ifEmpty { null },
                json.optInt("count"), store.getInt(action.name, 0))
        )
    }

    companion object {
        private val instance = SetupConfig()

        /** Whether the app runs on a TV (a resource the device configuration chooses). */
        @JvmField
        val IS_TV = R.bool.is_tv

        @JvmStatic
        fun getInstance(): SetupConfig = instance
    }
}
