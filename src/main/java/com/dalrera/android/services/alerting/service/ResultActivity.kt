/*
 * Handles alert callback intents. The callback action is parsed into an alert, and the click is
 * passed with its source and action extras to the alerting repository in a coroutine on the main
 * dispatcher. The activity then finishes itself.
 */
package com.dalrera.android.services.alerting.service

import app.alerting.Alerting
import alertintent.AlertIntents
import android.app.Activity
import android.os.Bundle
import android.os.PersistableBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Handle alert callback through intent activity
 *
 * Will dispatch to handler through event callback
 */
class ResultActivity : Activity() {

    companion object {
        /**
         * Access to service logger
         */
        private val LOGGER: Logger = LoggerFactory.getLogger(ResultActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other action, or an intent that AlertIntents.fromIntent yields null for, does
        // nothing and leaves the activity open.
        when (intent.action) {
            "com.dalrera.services.alerting.ALERT_CALLBACK" -> {
                AlertIntents.fromIntent(intent)?.let {
                    CoroutineScope(Dispatchers.Main).launch {
                        // Exceptions from the instance lookup or the click handler are ignored, so
                        // finish still runs.
                        try {
                            Alerting.requireInstance().repository.handleClick(
                                intent.getStringExtra("com.dalrera.services.alerting.ALERT_CALLBACK.source"),
                                intent.getStringExtra("com.dalrera.services.alerting.ALERT_CALLBACK.action"),
                                it
                            )
                        } catch (e: Exception) {
                        }
                        // Called inside the coroutine, so the activity closes only after
                        // handleClick returns.
                        finish()
                    }
                }
            }
        }
    }
}
