/*
 * Receives a loaded bitmap and shows it in the activity by hiding the placeholder and revealing
 * the image view.
 */
package cast.ui;

import android.graphics.Bitmap;

import images.BitmapCallback;

final class ImageLoadCallback implements BitmapCallback {
    final ExpandedActivity activity;

    ImageLoadCallback(ExpandedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap leaves both views untouched, so the placeholder stays as it was.
        if (bitmap != null) {
            // Each view is null-checked on its own, so a layout that lacks either view still gets
            // the other one updated.
            if (ExpandedActivity.getImagePlaceholder(activity) != null) {
                // 8 = View.GONE
                ExpandedActivity.getImagePlaceholder(activity).setVisibility(8);
            }
            if (ExpandedActivity.getImageView(activity) != null) {
                // 0 = View.VISIBLE
                ExpandedActivity.getImageView(activity).setVisibility(0);
                ExpandedActivity.getImageView(activity).setImageBitmap(bitmap);
            }
        }
    }
}
