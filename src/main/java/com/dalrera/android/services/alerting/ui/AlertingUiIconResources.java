/*
 * Exposes the drawable ID of the alerting notification icon as a reassignable static int.
 */
package com.dalrera.android.services.alerting.ui;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
public abstract class AlertingUiIconResources {

    public static int ICON_RES_ID = R.drawable.alerting_ic_notifications_none_24dp;
}
