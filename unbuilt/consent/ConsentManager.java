package consent;

import io.didomi.sdk.exceptions.DidomiNotReadyException;

import kotlin.coroutines.Continuation;

import app.report.callback.ReportCallback;

import schedule.ScheduledUpdate;

public interface ConsentManager {

    ReportCallback getConsentData();

    /**
     * May throw DidomiNotReadyException when called before the consent SDK is ready.
     */
    Object getConsentStatus(Continuation continuation) throws DidomiNotReadyException;

    Object acceptAll(Continuation continuation);

    Object rejectAll(Continuation continuation);

    /**
     * The refresh delay is passed as given; this interface puts no unit or range on it.
     */
    ScheduledUpdate scheduleUpdate(boolean isAutomaticallyUpdated, long refreshDelay);

    Object resetConsent(Continuation continuation);

    Object getVendors(Continuation continuation);

    Object getPurposes(Continuation continuation);
}
