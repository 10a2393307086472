/*
 * Gives ad playback code access to the views of one player screen, from its root and overlay views
 * down to the controls layout, ad container and video view.
 */
package ads2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beltenia.rmcbfmplay.core.player.ads.freewheel.FreeWheelVideoView;

public interface PlayerViews {
    View getRootView();
    View getOverlayView();
    TextView getTitleView();
    ImageView getLogoView();

    ConstraintLayout getControlsLayout();
    FrameLayout getAdContainer();

    FreeWheelVideoView getVideoView();
}
