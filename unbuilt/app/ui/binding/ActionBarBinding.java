/*
 * Binds an existing ConstraintLayout action bar holding a Barrier, a Guideline, a message TextView
 * and two buttons. Only bind is offered, so the layout is inflated elsewhere; MainContentBinding
 * binds one through ResourceIds2.contentActionBar. bind checks the five children in a fixed order
 * and throws on the first absent one, naming its resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class ActionBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button negativeButton;

  private ActionBarBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull Guideline guideline, @NonNull Button positiveButton, @NonNull TextView message,
      @NonNull Button negativeButton) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.guideline = guideline;
    this.positiveButton = positiveButton;
    this.message = message;
    this.negativeButton = negativeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Each null lookup breaks to the throw with id at the failed constant. With only the message
    // missing, id ends at ResourceIds2.actionMessage, and negativeButton is never looked up.
    missingId: {
      id = ResourceIds2.actionBarrier;
      // Even the Barrier and Guideline are required children, so a layout lacking either fails
      // binding.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ResourceIds2.actionGuideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ResourceIds2.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = ResourceIds2.actionMessage;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = ResourceIds2.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      // The root is cast last, so a root of another type fails with ClassCastException after all
      // five children are found.
      return new ActionBarBinding((ConstraintLayout) rootView, barrier, guideline, positiveButton,
          message, negativeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
