/*
 * Gives typed access to a row layout with a ConstraintLayout root holding an ImageView, a
 * ProgressBar and a TextView. inflate builds it from PrimaryResIds.progressRow and passes it to
 * bind, which throws a NullPointerException naming the first of these ids it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ProgressRowBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * Holds the ImageView found under progressRowIcon.
   */
  @NonNull public final ImageView deviceDissociate;

  /**
   * Holds the ProgressBar found under progressRowBar.
   */
  @NonNull public final ProgressBar deviceDissociateSpinner;

  @NonNull public final TextView labelText;

  private ProgressRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView deviceDissociate,
      @NonNull ProgressBar deviceDissociateSpinner, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.deviceDissociate = deviceDissociate;
    this.deviceDissociateSpinner = deviceDissociateSpinner;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the row joins it through addView when attachToParent
    // is true.
    View root = inflater.inflate(PrimaryResIds.progressRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressRowBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run icon, bar, label; when several are absent, the first in that order is the one
    // named in the exception.
    missingId: {
      id = ResourceIds2.progressRowIcon;
      ImageView deviceDissociate = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deviceDissociate == null) {
        break missingId;
      }

      id = ResourceIds2.progressRowBar;
      ProgressBar deviceDissociateSpinner = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (deviceDissociateSpinner == null) {
        break missingId;
      }

      id = ResourceIds2.progressRowLabel;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root cast happens only after all three children are found, so a wrong root class shows
      // up as ClassCastException here.
      return new ProgressRowBinding((ConstraintLayout) rootView, deviceDissociate, deviceDissociateSpinner, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
