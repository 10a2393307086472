/*
 * Exposes a paged view with its progress bar, page count, and boxed start position and duration.
 */
package paging;

import android.view.View;
import android.widget.ProgressBar;

public interface PageProgressHolder {
    ProgressBar getProgressBar();

    android.view.View getView();

    int getPageCount();

    Long getStartPosition();

    Long getDuration();
}
