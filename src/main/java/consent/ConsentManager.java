/*
 * Declares the consent operations. Most take a Kotlin Continuation and return Object, the calling
 * shape of suspend functions, where the value is either the result or a suspension marker;
 * getConsentData and scheduleUpdate return directly.
 */
package consent;

import io.didomi.sdk.exceptions.DidomiNotReadyException;

import kotlin.coroutines.Continuation;

import app.report.callback.ReportCallback;

import schedule.ScheduledUpdate;

public interface ConsentManager {

    ReportCallback getConsentData();

    Object consentStatus(Continuation<? super app.analytics2.OptInState> continuation) throws DidomiNotReadyException;

    Object acceptAll(Continuation<? super String> continuation);

    Object getUserId(Continuation<? super String> continuation);

    ScheduledUpdate scheduleUpdate(boolean isAutomaticallyUpdated, long refreshDelay);

    Object isAnalyticsEnabled(Continuation<? super Boolean> continuation);

    Object vendors(Continuation<? super String> continuation);

    Object purposes(Continuation<? super String> continuation);
}
