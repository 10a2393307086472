package app;

/** String resource ids read by the live screens and the refresh workers. */
public abstract class Strings {
    public static int small = R.string.image_suffix_small;
    public static int medium = R.string.image_suffix_medium;
    public static int workerCategory = R.string.worker_category;
    public static int channelsWorkerName = R.string.worker_channels_name;
    public static int epgWorkerName = R.string.worker_epg_name;
    public static int workerStarted = R.string.worker_started;
    public static int workerSucceeded = R.string.worker_succeeded;
    public static int workerFailed = R.string.worker_failed;
    public static int datePattern = R.string.date_pattern;
    public static int dateTimePattern = R.string.date_time_pattern;
    public static int dayAt = R.string.day_at;
    public static int dayPattern = R.string.day_pattern;
    public static int minutesAgo = R.string.minutes_ago;
    public static int minutesAhead = R.string.minutes_ahead;
    public static int relativeDate = R.string.relative_date;
    public static int relativeDateTime = R.string.relative_date_time;
    public static int startDay = R.string.start_day;
    public static int startToday = R.string.start_today;
    public static int timePattern = R.string.time_pattern;
    public static int todayAt = R.string.today_at;
    public static int todayAtTime = R.string.today_at_time;
    public static int tomorrowAt = R.string.tomorrow_at;
    public static int tomorrowAtTime = R.string.tomorrow_at_time;
    public static int withSubtitle = R.string.with_subtitle;
    public static int text_size_tiny = R.string.image_suffix_tiny;
    public static int text_size_small = R.string.image_suffix_small;
    public static int text_size_medium = R.string.image_suffix_medium;
    public static int text_size_large = R.string.image_suffix_large;
    public static int logoHint = R.string.logo_hint;
    public static int liveNoProgram = R.string.live_no_program;
    public static int liveEmptyState = R.string.live_empty_state;
    public static int caption_recent = R.string.caption_recent;
    public static int EPISODE_TITLE_FORMAT = R.string.episode_title_format;
    public static int audioTitle = R.string.player_settings_audio_title;
    public static int subtitlesTitle = R.string.player_settings_subtitles_title;
    public static int qualityTitle = R.string.player_settings_quality_title;
    public static int noAudioLabel = R.string.player_settings_no_audio;
    public static int noSubtitlesLabel = R.string.player_settings_no_subtitles;
    public static int qualityChangedMessage = R.string.player_settings_quality_changed;
    public static int resetConfirm = R.string.reset_confirm;
    public static int resetMessage = R.string.reset_message;
}
