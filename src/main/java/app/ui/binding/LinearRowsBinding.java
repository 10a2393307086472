/*
 * Binds a ConstraintLayout-rooted layout holding three rows, each a LinearLayout with an ImageView
 * and a TextView, to nine public fields. inflate creates the tree from PrimaryResIds.linearRows
 * and passes it to bind. bind looks up the nine ids in row order: first row, its icon, its label,
 * then the next row. It throws naming the first id it cannot find, so a binding is returned only
 * when all nine views exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class LinearRowsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each row container and its icon and label are separate fields. The children are found from the
   * root, not from their row, so bind does not check that an icon or label actually sits inside
   * its row.
   */
  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final TextView thirdLabel;

  private LinearRowsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout firstRow,
      @NonNull ImageView firstIcon, @NonNull TextView firstLabel, @NonNull LinearLayout secondRow,
      @NonNull ImageView secondIcon, @NonNull TextView secondLabel, @NonNull LinearLayout thirdRow,
      @NonNull ImageView thirdIcon, @NonNull TextView thirdLabel) {
    this.rootView = rootView;
    this.firstRow = firstRow;
    this.firstIcon = firstIcon;
    this.firstLabel = firstLabel;
    this.secondRow = secondRow;
    this.secondIcon = secondIcon;
    this.secondLabel = secondLabel;
    this.thirdRow = thirdRow;
    this.thirdIcon = thirdIcon;
    this.thirdLabel = thirdLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent false the parent only supplies layout parameters and may be null. With
   * true, a null parent makes addView throw.
   */
  @NonNull
  public static LinearRowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.linearRows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearRowsBinding bind(@NonNull View rootView) {
    // id starts at the first row's id and is advanced before each lookup; for example, a missing
    // second label leaves it at linearRowsSecondLabel after five successful lookups.
    int id = ResourceIds2.linearRowsFirstRow;
    // Left with the id of the first view that is missing.
    missingId: {
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = ResourceIds2.linearRowsFirstIcon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = ResourceIds2.linearRowsFirstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ResourceIds2.linearRowsSecondRow;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = ResourceIds2.linearRowsSecondIcon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = ResourceIds2.linearRowsSecondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = ResourceIds2.linearRowsThirdRow;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = ResourceIds2.linearRowsThirdIcon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = ResourceIds2.linearRowsThirdLabel;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      // The cast is deferred until all nine views exist; a root of another type fails here with
      // ClassCastException.
      return new LinearRowsBinding((ConstraintLayout) rootView, firstRow, firstIcon, firstLabel,
          secondRow, secondIcon, secondLabel, thirdRow, thirdIcon, thirdLabel);
    }
    // Reached via break only; converts the numeric id to its resource name for the message.
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
