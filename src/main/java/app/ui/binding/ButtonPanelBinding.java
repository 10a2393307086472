/*
 * Binds a ConstraintLayout panel holding four buttons, a MaterialButtonToggleGroup and a title, so
 * callers reach them as typed final fields. inflate creates the layout from
 * PrimaryResIds.buttonPanel and passes the root to bind. bind looks up each child by its
 * ResourceIds2 id and builds the binding only when all of them are present. The root serves twice:
 * as the private rootView returned by getRoot and as the public layout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ButtonPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonFirst;

  @NonNull
  public final Button buttonSecond;

  /**
   * Holds the view found under ResourceIds2.buttonThird; developerModeToggle3Label likewise holds
   * the one found under ResourceIds2.buttonFourth.
   */
  @NonNull
  public final Button developerModeToggle2Label;

  @NonNull
  public final Button developerModeToggle3Label;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  @NonNull
  public final TextView title;

  private ButtonPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonFirst,
      @NonNull Button buttonSecond, @NonNull Button buttonThird, @NonNull Button buttonFourth,
      @NonNull ConstraintLayout layout, @NonNull MaterialButtonToggleGroup toggleGroup,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonFirst = buttonFirst;
    this.buttonSecond = buttonSecond;
    this.developerModeToggle2Label = buttonThird;
    this.developerModeToggle3Label = buttonFourth;
    this.layout = layout;
    this.toggleGroup = toggleGroup;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the new view layout parameters derived from
    // parent. Attachment is left to the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(PrimaryResIds.buttonPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Every lookup that returns null breaks out of this block and skips the return, while id still
    // holds the id that failed. For example, a missing fourth button leaves id at
    // ResourceIds2.buttonFourth, and the message names that resource.
    missingId: {
      id = ResourceIds2.buttonFirst;
      Button buttonFirst = ViewBindings.findChildViewById(rootView, id);
      if (buttonFirst == null) {
        break missingId;
      }

      id = ResourceIds2.buttonSecond;
      Button buttonSecond = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = ResourceIds2.buttonThird;
      Button buttonThird = ViewBindings.findChildViewById(rootView, id);
      if (buttonThird == null) {
        break missingId;
      }

      id = ResourceIds2.buttonFourth;
      Button buttonFourth = ViewBindings.findChildViewById(rootView, id);
      if (buttonFourth == null) {
        break missingId;
      }

      // The root itself is cast here, between the lookups. A root that is not a ConstraintLayout
      // therefore throws ClassCastException only after the four buttons were found.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = ResourceIds2.toggleGroup;
      MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      id = ResourceIds2.panelTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ButtonPanelBinding((ConstraintLayout) rootView, buttonFirst, buttonSecond,
          buttonThird, buttonFourth, layout, toggleGroup, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
