package app.res;

/**
 * Ids of views and resources the screens look up, set from R.
 */
public abstract class ResourceIds {
    public static int notificationLayout = R.id.notification_layout;
    public static int imagePlaceholder = R.drawable.placeholder_fip;
    public static int castNotificationDrawable = R.drawable.cast_ic_notification_small_icon;
    public static int durationIcon = R.drawable.ic_state_default;
    public static int dateIcon = R.drawable.ic_caption_date;
    public static int switchSetting = R.id.setting_menu_switch;
}
