/*
 * Gives typed access to a layout whose ConstraintLayout root holds two guidelines, a TextView, a
 * ProgressBar and a RecyclerView. inflate builds it from PrimaryResIds.guidedProgressList and
 * passes it to bind. bind resolves the children by id in a fixed order, throws a
 * NullPointerException naming the first one absent, and otherwise hands all found views to the
 * private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class GuidedProgressListBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * The same object as rootView, since bind casts the root rather than looking up a child.
   */
  @NonNull public final ConstraintLayout faqConstraintLayout;

  @NonNull public final Guideline startGuideline;

  @NonNull public final Guideline endGuideline;

  /**
   * Holds the TextView found under guidedProgressTime, passed in as timeText.
   */
  @NonNull public final TextView faqNoDataText;

  @NonNull public final ProgressBar faqProgress;

  @NonNull public final RecyclerView faqRecycler;

  private GuidedProgressListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull TextView timeText,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.faqConstraintLayout = contentLayout;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.faqNoDataText = timeText;
    this.faqProgress = progressBar;
    this.faqRecycler = itemList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidedProgressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for its layout params, but added to it only through addView when
    // attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.guidedProgressList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidedProgressListBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Cast first, so a root of the wrong class fails with ClassCastException before any id is
      // checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ResourceIds2.guidedProgressStart;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.guidedProgressEnd;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.guidedProgressTime;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ResourceIds2.guidedProgressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds2.guidedProgressItems;
      RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; the second cast of rootView yields the
      // object already held as contentLayout.
      return new GuidedProgressListBinding((ConstraintLayout) rootView, contentLayout, startGuideline, endGuideline, timeText, progressBar, itemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so an incomplete layout fails at bind time rather than leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
