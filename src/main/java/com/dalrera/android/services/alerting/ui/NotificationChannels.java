/*
 * Builds an Android notification channel from an ID, a display name and an importance level, and
 * passes all three unchanged to the platform constructor.
 */
package com.dalrera.android.services.alerting.ui;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class NotificationChannels {

    // Callable only on API 26 and above, where NotificationChannel exists.
    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint("WrongConstant")
    public static NotificationChannel createNotificationChannel(@NonNull String id, @NonNull CharSequence name, int importance) {
        return new NotificationChannel(
                id,
                name,
                importance
        );
    }
}
