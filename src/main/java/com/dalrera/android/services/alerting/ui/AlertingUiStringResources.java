/*
 * Collects the alerting UI's string resource IDs in one class, as public static int fields that
 * other code reads by name. None of the fields is final, so any caller can reassign one at
 * runtime, and every later reader then gets the new ID instead of the generated resource.
 */
package com.dalrera.android.services.alerting.ui;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
public abstract class AlertingUiStringResources {

    // Fields A through J refer to resources whose names end in default_value, covering mock alert
    // data, the blacklisted notification title and content, and a dynamic shortcut label.
    public static int STRING_RES_A = R.string.alerting_ui_alerts_alertName_mock_default_value;
    public static int STRING_RES_B = R.string.alerting_ui_alerts_alertChange_clearedDate_mock_default_value;
    public static int STRING_RES_C = R.string.alerting_ui_alerts_alertChange_counter_mock_default_value;
    public static int STRING_RES_D = R.string.alerting_ui_alerts_alertChange_newDate_mock_default_value;
    public static int STRING_RES_E = R.string.alerting_ui_alerts_alertChange_newLastPingDate_mock_default_value;
    public static int STRING_RES_F = R.string.alerting_ui_alerts_alertChange_destinationDate_mock_default_value;
    public static int STRING_RES_G = R.string.alerting_ui_alerts_alertChange_previousPingDate_mock_default_value;
    public static int STRING_RES_H = R.string.alerting_ui_alerts_notification_blacklisted_content_default_value;
    public static int STRING_RES_I = R.string.alerting_ui_alerts_notification_blacklisted_title_default_value;
    public static int STRING_RES_J =  R.string.alerting_ui_alerts_shortcut_dynamic_shortLabel_default_value;
    public static int CHANNEL_DEF_NAME = R.string.alerting_ui_channel_def_name;
    public static int ERROR_EVENT_KEY = R.string.alerting_ui_error_event_key;
    public static int ERROR_EVENT_VALUE = R.string.alerting_ui_error_event_value;
    // The IDs from here down refer to resources whose names begin with alerting_ui_image; like the
    // rest, each field holds only the int handle of the string, not its text.
    public static int IMAGE_DECODED_VALUE = R.string.alerting_ui_image_decoded_value;
    public static int IMAGE_DECODE_EXCEPTION = R.string.alerting_ui_image_decode_exception;
    public static int IMAGE_DECODE_FAILED = R.string.alerting_ui_image_decode_failed;
    public static int IMAGE_EMPTY_BODY = R.string.alerting_ui_image_empty_body;
    public static int IMAGE_EVENT_KEY = R.string.alerting_ui_image_event_key;
    public static int IMAGE_EVENT_TYPE = R.string.alerting_ui_image_event_type;
    public static int IMAGE_URL_KV_KEY = R.string.alerting_ui_image_url_kv_key;


}
