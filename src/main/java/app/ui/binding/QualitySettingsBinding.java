/*
 * Wraps the quality_settings layout, whose root is a NestedScrollView, and exposes its single
 * required quality list. inflate creates the tree and hands it to bind, which returns the binding
 * or throws a NullPointerException naming the quality list id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.beltenia.rmcbfmplay.app.player.settings.PlayerSettingsQualityView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class QualitySettingsBinding implements ViewBinding {
  @NonNull private final NestedScrollView rootView;

  @NonNull public final PlayerSettingsQualityView qualityList;

  private QualitySettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull PlayerSettingsQualityView qualityList) {
    this.rootView = rootView;
    this.qualityList = qualityList;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QualitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false uses parent only for layout params. addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.quality_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QualitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ResourceIds2.quality_list;
      PlayerSettingsQualityView qualityList = ViewBindings.findChildViewById(rootView, id);
      if (qualityList == null) {
        break missingId;
      }

      // Reached only if the list was found. A root that is not a NestedScrollView then fails with
      // ClassCastException.
      return new QualitySettingsBinding((NestedScrollView) rootView, qualityList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
