/*
 * Binds a ConstraintLayout list screen with a title text, a RecyclerView, a progress bar, a nested
 * toolbar section and a Guideline. inflate creates the layout from PrimaryResIds.listScreen and
 * passes the root to bind. bind finds each child by ResourceIds2 id in order. It wraps the toolbar
 * view with RecyclerListBinding2.bind, so the toolbar's inner views are reached through
 * guideFragmentToolbar rather than as a plain View.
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

public final class ListScreenBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView guideFragmentNoData;

  @NonNull
  public final RecyclerView guideFragmentRecyclerChannel;

  @NonNull
  public final ProgressBar guideFragmentSpinner;

  @NonNull
  public final RecyclerListBinding2 guideFragmentToolbar;

  @NonNull
  public final Guideline guideline;

  /**
   * title lands in guideFragmentNoData, list in guideFragmentRecyclerChannel and progressBar in
   * guideFragmentSpinner.
   */
  private ListScreenBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull RecyclerView list, @NonNull ProgressBar progressBar,
      @NonNull RecyclerListBinding2 toolbar, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.guideFragmentNoData = title;
    this.guideFragmentRecyclerChannel = list;
    this.guideFragmentSpinner = progressBar;
    this.guideFragmentToolbar = toolbar;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(PrimaryResIds.listScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A null lookup breaks to the throw with id holding the failed constant. For example, id is
    // ResourceIds2.listGuideline when only the guideline is missing.
    missingId: {
      id = ResourceIds2.listTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds2.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ResourceIds2.listProgress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds2.listToolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind runs before the guideline is checked. Any failure it raises propagates out
      // unchanged, and in that case a missing guideline is not reported.
      RecyclerListBinding2 toolbarBinding = RecyclerListBinding2.bind(toolbar);

      id = ResourceIds2.listGuideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      return new ListScreenBinding2((ConstraintLayout) rootView, title, list, progressBar,
          toolbarBinding, guideline);
    }
    // getResourceName converts the numeric id into its resource name, so the message identifies
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
