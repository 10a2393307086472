/*
 * Binds a ConstraintLayout screen holding a progress bar, a RecyclerView, a text and a retry
 * button, and exposes them under the final fields that callers use. inflate creates the layout
 * from PrimaryResIds.listLoading and passes the root to bind. bind resolves the four children by
 * ResourceIds2 id in a fixed order. Any absent child aborts binding with a NullPointerException
 * that names it, so a returned binding always has all four views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ListLoadingBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar gridAnimationFragmentProgress;

  @NonNull
  public final RecyclerView gridAnimationFragmentRecycler;

  @NonNull
  public final TextView gridAnimationFragmentText;

  @NonNull
  public final Button gridAnimationRetryButton;

  /**
   * The parameters map in order onto the gridAnimation fields: progressBar, recyclerView,
   * emptyText and retryButton.
   */
  private ListLoadingBinding2(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull TextView emptyText,
      @NonNull Button retryButton) {
    this.rootView = rootView;
    this.gridAnimationFragmentProgress = progressBar;
    this.gridAnimationFragmentRecycler = recyclerView;
    this.gridAnimationFragmentText = emptyText;
    this.gridAnimationRetryButton = retryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListLoadingBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.listLoading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListLoadingBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Each null lookup exits this block to the throw below, and id then names the last child
    // looked for. For example, it holds ResourceIds2.emptyText when only the text is absent.
    missingId: {
      id = ResourceIds2.loadingProgress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds2.loadingList;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds2.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = ResourceIds2.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root of another type yields
      // ClassCastException instead of the missing-view message.
      return new ListLoadingBinding2((ConstraintLayout) rootView, progressBar, recyclerView,
          emptyText, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
