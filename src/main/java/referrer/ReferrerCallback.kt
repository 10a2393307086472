package referrer

import app.referrer.ConfigProvider
import app.report.callback.ReportCallback
import services.api.EventManager
import services.core.setup.Analytics

/** What the install referrer manager asks of the application; the referrer's events go to the services' report callback. */
interface ReferrerCallback : ConfigProvider {
    fun getEventManager(): EventManager

    override fun getRepository(): ReportCallback = Analytics.reportCallback()
}
