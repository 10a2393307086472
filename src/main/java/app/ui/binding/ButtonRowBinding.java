/*
 * Holds direct references to the ten named child views of a button-row layout whose root is a
 * ConstraintLayout, so callers read fields instead of repeating view lookups. Callers either call
 * inflate, which builds the tree from PrimaryResIds.buttonRow and may attach it to a parent, or
 * pass an existing tree to bind. Both paths end in bind. It looks up each view by its ResourceIds2
 * id in a fixed order and either returns a fully populated binding or throws for the first id it
 * cannot find. All fields are final and set once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ButtonRowBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; unlike the child views it is not a public field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier buttonBarrier;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView centerIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final ProgressBar firstProgress;

  @NonNull
  public final ProgressBar secondProgress;

  /**
   * Private, so instances come only from bind, which calls it after every lookup has succeeded;
   * the constructor itself performs no checks.
   */
  private ButtonRowBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier buttonBarrier,
      @NonNull LinearLayout actionRow, @NonNull ImageView leftIcon, @NonNull ImageView centerIcon,
      @NonNull ImageView rightIcon, @NonNull TextView statusText,
      @NonNull MaterialButton primaryButton, @NonNull MaterialButton secondaryButton,
      @NonNull ProgressBar firstProgress, @NonNull ProgressBar secondProgress) {
    this.rootView = rootView;
    this.buttonBarrier = buttonBarrier;
    this.actionRow = actionRow;
    this.leftIcon = leftIcon;
    this.centerIcon = centerIcon;
    this.rightIcon = rightIcon;
    this.statusText = statusText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.firstProgress = firstProgress;
    this.secondProgress = secondProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is given to the inflater with attachToRoot false, so the new root gets layout
   * parameters from that parent without being added to it; when attachToParent is true it is then
   * added explicitly. Passing true with a null parent makes the addView call throw a
   * NullPointerException.
   */
  @NonNull
  public static ButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.buttonRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRowBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so when a lookup returns null and the
    // block is left, the exception below reports that exact view; for example, a layout lacking
    // only the secondary button passes seven lookups and fails on buttonRowSecondary.
    int id = ResourceIds2.buttonRowBarrier;
    // Left with the id of the first view that is missing.
    missingId: {
      // ViewBindings.findChildViewById searches below the root, so each id must belong to a
      // descendant; its generic result is cast to the type of the variable it is assigned to.
      Barrier buttonBarrier = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarrier == null) {
        break missingId;
      }

      id = ResourceIds2.buttonRowActions;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = ResourceIds2.buttonRowLeftIcon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = ResourceIds2.buttonRowCenterIcon;
      ImageView centerIcon = ViewBindings.findChildViewById(rootView, id);
      if (centerIcon == null) {
        break missingId;
      }

      id = ResourceIds2.buttonRowRightIcon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = ResourceIds2.buttonRowStatus;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ResourceIds2.buttonRowPrimary;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ResourceIds2.buttonRowSecondary;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ResourceIds2.buttonRowFirstProgress;
      ProgressBar firstProgress = ViewBindings.findChildViewById(rootView, id);
      if (firstProgress == null) {
        break missingId;
      }

      id = ResourceIds2.buttonRowSecondProgress;
      ProgressBar secondProgress = ViewBindings.findChildViewById(rootView, id);
      if (secondProgress == null) {
        break missingId;
      }

      // The root is cast only after every child is found; a root that is not a ConstraintLayout
      // throws ClassCastException here rather than the missing-view exception.
      return new ButtonRowBinding((ConstraintLayout) rootView, buttonBarrier, actionRow, leftIcon,
          centerIcon, rightIcon, statusText, primaryButton, secondaryButton, firstProgress,
          secondProgress);
    }
    // Reached only by a break, with id left at the first missing view; getResourceName turns it
    // into a readable resource name for the message.
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
