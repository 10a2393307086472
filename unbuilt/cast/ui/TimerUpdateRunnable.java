/*
 * Runs on the main thread after ProgressTimerTask posts it, and updates the activity's progress
 * from the media client held by that task.
 */
package cast.ui;

final class TimerUpdateRunnable implements Runnable {
    final ProgressTimerTask timerTask;

    TimerUpdateRunnable(ProgressTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        ProgressTimerTask task = this.timerTask;
        ExpandedActivity.updateProgress(task.activity, task.mediaClient);
    }
}
