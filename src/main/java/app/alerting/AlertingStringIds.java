/*
 * Holds integer identifiers for the alerting strings in public static fields. Being non-final,
 * they are not compile-time constants, so callers read the current value at runtime and any code
 * can reassign one.
 */
package app.alerting;

public abstract class AlertingStringIds {

    public static int stringA = 2132017188;
    public static int stringB = 2132017223;
    public static int stringC = 2132018758;
    public static int stringD = 2132018759;
    public static int stringE = 2132018760;
    public static int stringF = 2132018762;
    public static int stringG = 2132018763;
    public static int stringH = 2132018764;
    public static int stringI = 2132018765;
    public static int stringJ = 2132018766;
    public static int stringK = 2132018767;
    /**
     * From here on, each field copies the R.string entry named in its initializer when this class
     * initializes, instead of holding a literal; that entry name carries an alerting_ prefix the
     * field name lacks.
     */
    public static int event_type_format = com.beltenia.rmcbfmplay.R.string.alerting_event_type_format;
    public static int event_key_display = com.beltenia.rmcbfmplay.R.string.alerting_event_key_display;
    public static int event_value_display_format = com.beltenia.rmcbfmplay.R.string.alerting_event_value_display_format;
    public static int event_key_version_error = com.beltenia.rmcbfmplay.R.string.alerting_event_key_version_error;
    public static int event_key_receive = com.beltenia.rmcbfmplay.R.string.alerting_event_key_receive;
    public static int event_value_receive_format = com.beltenia.rmcbfmplay.R.string.alerting_event_value_receive_format;
    public static int event_kv_visible = com.beltenia.rmcbfmplay.R.string.alerting_event_kv_visible;
    public static int event_key_click = com.beltenia.rmcbfmplay.R.string.alerting_event_key_click;
    public static int event_value_click_format = com.beltenia.rmcbfmplay.R.string.alerting_event_value_click_format;
    public static int EVENT_KEY_ID = com.beltenia.rmcbfmplay.R.string.alerting_event_key_error;
    public static int SERVICE_INTENT_ACTION_ID = com.beltenia.rmcbfmplay.R.string.alerting_service_intent_action;
}
