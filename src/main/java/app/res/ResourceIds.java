/*
 * Mutable static ids of drawables and views that the screens read. Being non-final, they are not
 * compile-time constants, so readers always get the current value and any code can replace one
 * before it is used.
 */
package app.res;

/**
 * Ids of views and resources the screens look up, set from R.
 */
public abstract class ResourceIds {
    /**
     * A view id, like switchSetting, to be looked up with findViewById rather than loaded as a
     * drawable.
     */
    public static int notificationLayout = R.id.notification_layout;
    /**
     * placeholder_fip also backs placeholderImage and headerBackgroundPlaceholder; replacing one
     * field leaves the others on the same drawable.
     */
    public static int imagePlaceholder = R.drawable.placeholder_fip;
    public static int showMoreIcon = R.drawable.ic_show_more;
    public static int showLessIcon = R.drawable.ic_show_less;
    public static int messageSuccess = R.drawable.ic_message_success;
    /**
     * messageFailure, messageError and errorIcon share ic_error, and successIcon shares
     * ic_rule_valid with ruleValidIcon.
     */
    public static int messageFailure = R.drawable.ic_error;
    public static int messageError = R.drawable.ic_error;
    public static int placeholderImage = R.drawable.placeholder_fip;
    public static int notAuthorizedIcon = R.drawable.ic_not_authorized;
    public static int availabilityIcon = R.drawable.ic_availability;
    public static int favoriteActiveIcon = R.drawable.ic_favorite_active;
    public static int favoriteInactiveIcon = R.drawable.ic_favorite_inactive;
    public static int castNotificationDrawable = R.drawable.cast_ic_notification_small_icon;
    public static int durationIcon = R.drawable.ic_state_default;
    public static int dateIcon = R.drawable.ic_caption_date;
    public static int switchSetting = R.id.setting_menu_switch;
    public static int successIcon = R.drawable.ic_rule_valid;
    public static int errorIcon = R.drawable.ic_error;
    public static int ruleValidIcon = R.drawable.ic_rule_valid;
    public static int ruleInvalidIcon = R.drawable.ic_rule_invalid;
    public static int programPlaceholder = R.drawable.placeholder_live;

    // Programme page (FipDetailsFragment and its holders).
    public static int headerBackgroundPlaceholder = R.drawable.placeholder_fip;
    public static int watchAuthorizedIcon = R.drawable.ic_play;
    public static int watchUnauthorizedIcon = R.drawable.ic_not_authorized;
    public static int seasonSelectedBackground = R.drawable.season_selected_background;
    public static int seasonBackground = R.drawable.season_background;
}
