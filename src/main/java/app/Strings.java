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
}
