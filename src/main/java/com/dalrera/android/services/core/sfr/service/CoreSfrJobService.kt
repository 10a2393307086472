/*
 * Runs queued background work for the cross-reference repository, choosing the task by intent
 * action and blocking the worker thread with runBlocking for each repository call. The splash
 * settings action syncs the settings and then splits them into separate picture jobs, each job
 * carrying the settings and one picture's spec as parcelable extras. A picture job converts the
 * settings back and asks the repository to update that one picture. Exceptions from any action are
 * swallowed, and unknown actions do nothing.
 */
package com.dalrera.android.services.core.sfr.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.core.content.IntentCompat
import com.dalrera.android.services.core.sfr.internal.data.cdn.WsSplashSettingsData
import com.dalrera.android.services.core.sfr.ws.model.SplashPictureWsModel
import com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel
import core.sfr.CoreSfr
import kotlinx.coroutines.runBlocking
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class CoreSfrJobService : JobIntentService() {

    companion object {

        private val logger: Logger = LoggerFactory.getLogger(CoreSfrJobService::class.java)

        fun enqueue(context: Context, work: Intent, jobId: Int) {
            // Every enqueue adds 3 to the given id, so a settings job started with the default
            // 2000 queues its picture jobs under 2003.
            return JobIntentService.enqueueWork(context, CoreSfrJobService::class.java, jobId + 3, work)
        }
    }

    private fun enqueueSplashPictures(jobId: Int) {
        // A null sync result ends the job with no picture jobs queued.
        val data = runBlocking { CoreSfr.getInstance().getCrossRefRepository().syncSplashSettings() }?.toData() ?: return
        // One intent per language, orientation and image index: 2 languages, 2 orientations and 3
        // images give 12 jobs.
        data.language.forEach { language->
            data.orientation.forEach { orientation ->
                for (index in data.images.indices) {
                    Intent(applicationContext, CoreSfrJobService::class.java).apply {
                        this.action = "com.dalrera.android.services.core.sfr.splash.picture"
                        this.putExtra("sjs_bkp_ss", data)
                        // The picture spec records the settings version with the index, language
                        // and orientation it covers.
                        this.putExtra("sjs_bkp_sp", SplashPictureWsModel(data.splashVersionInt, index, language, orientation))
                        // Each picture intent passes back through enqueue, so it gets the same
                        // offset as any other work queued here.
                        enqueue(applicationContext, this, jobId)
                    }
                }
            }
        }
    }

    // The repository works on the stored settings; the queued intents carry their parcelable form.
    private fun SplashSettingsWsModel.toData() = WsSplashSettingsData().also {
        it.splashVersion = splashVersion; it.language = language; it.size = size; it.orientation = orientation; it.images = images; it.splashRun = splashRun
    }

    private fun WsSplashSettingsData.toModel() = SplashSettingsWsModel().also {
        // The version goes back through splashVersionInt, the same value the picture specs were
        // built with.
        it.splashVersion = splashVersionInt; it.language = language; it.size = size; it.orientation = orientation; it.images = images; it.splashRun = splashRun
    }

    override fun onHandleWork(intent: Intent) {
        try {
            when(intent.action) {
                "com.dalrera.android.services.core.sfr.application" -> {
                    runBlocking { CoreSfr.getInstance().getCrossRefRepository().syncApplications() }
                }
                "com.dalrera.android.services.core.sfr.splash.settings" -> {
                    // Uses 2000 as the job id when the intent carries no id extra.
                    enqueueSplashPictures(intent.getIntExtra("sjs_bki_jis", 2000))
                }
                "com.dalrera.android.services.core.sfr.splash.picture" -> {
                    val data = IntentCompat.getParcelableExtra(intent, "sjs_bkp_ss", WsSplashSettingsData::class.java)
                    val splashPicture = IntentCompat.getParcelableExtra(intent, "sjs_bkp_sp", SplashPictureWsModel::class.java)
                    // A picture job missing either extra is dropped without calling the
                    // repository.
                    if (data != null && splashPicture != null) {
                        runBlocking { CoreSfr.getInstance().getCrossRefRepository().updateSplashPicture(data.toModel(), splashPicture) }
                    }
                }
                "com.dalrera.android.services.core.sfr.more_info.settings" -> {
                    runBlocking { CoreSfr.getInstance().getCrossRefRepository().syncMoreInfo(false) }
                }
            }
        } catch (e: Exception) {
            // Errors while handling the work are ignored
        }
    }
}
