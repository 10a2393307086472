/*
 * Provides a static method that returns immediately and does nothing when called.
 */
package com.dalrera.android.services.alerting.ui;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class AlertingUiNoOp {
    // Intentionally empty.
    public static void doNothing() {}
}
