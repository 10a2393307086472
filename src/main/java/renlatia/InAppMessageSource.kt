package renlatia

import android.content.Context
import app.config.UrlConfig
import app.report.callback.ReportCallback
import app.service2.ServiceLocator
import app.welbevia.convert.toOnEventMessages
import app.welbevia.source.InAppDataSource
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.SunConf
import display.DisplayRecord
import inapp.EventType
import inapp.InAppMessage
import okhttp3.OkHttpClient
import services.core.setup.Analytics

/**
 * The main screen's in-app messages: each screen shown is an event sent to the messaging service, with the
 * messages the user closed for good; its answer gives the messages to show.
 */
internal class InAppMessageSource(private val context: Context, private val dataSource: InAppDataSource) {

    /** Made on the first message asked, with the messaging service's address then configured (url 18). */
    private val repository by lazy { InAppMessageRepository(SunConf.Other(UrlConfig.getBaseUrl(18)), dataSource) }

    suspend fun messages(screenName: String, closedForever: Set<String>): List<InAppMessage> {
        val launch = ServiceLocator.getService(context).getInt("services.core", "activity.launch", 0)
        val displays = closedForever.map {
            DisplayRecord(id = it, isVisible = true, timestamp = System.currentTimeMillis(), count = 1, displayedAtVersion = "", priority = launch)
        }
        return when (val result = repository.onEvent(EventType.SCREEN, screenName, launch, displays, null)) {
            is DataResult.Success -> result.result.toOnEventMessages(Analytics.reportCallback(), "sun_iam_error")
            is DataResult.Failure -> throw IllegalStateException("in-app messages: ${result.error}")
        }
    }

    companion object {
        /** A source asking the messaging service through [httpClient]. */
        fun create(context: Context, httpClient: OkHttpClient): InAppMessageSource {
            val dataSource = object : InAppDataSource {
                override fun getOkHttpClient() = httpClient
                override fun getUserId(): String? = null
                override fun getSessionId(): String? = null
                override fun getAnalytics(): ReportCallback = Analytics.reportCallback()
            }
            return InAppMessageSource(context.applicationContext, dataSource)
        }
    }
}
