/*
 * Declares an empty abstract class with no members; it is never instantiated directly.
 */
package com.dalrera.android.services.alerting.ui;

@SuppressWarnings("unused")
public abstract class AlertingUiMarkerB {
}
