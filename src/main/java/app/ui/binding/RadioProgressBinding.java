/*
 * Wraps an already inflated ConstraintLayout-rooted view that contains a title, a second text
 * view, a progress bar and a RadioGroup. The class has no inflate method, so the caller must
 * obtain the view tree itself and pass it to bind. bind looks up the four ids in order and throws
 * for the first one that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class RadioProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  /**
   * Field names differ from the ids that fill them: this field comes from radioProgressSubtitle,
   * and the progress bar from radioProgressBar.
   */
  @NonNull
  public final TextView settingsEntryNoData;

  @NonNull
  public final ProgressBar settingsEntryProgressBar;

  @NonNull
  public final RadioGroup optionGroup;

  private RadioProgressBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull TextView settingsEntryNoData, @NonNull ProgressBar settingsEntryProgressBar,
      @NonNull RadioGroup optionGroup) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.settingsEntryNoData = settingsEntryNoData;
    this.settingsEntryProgressBar = settingsEntryProgressBar;
    this.optionGroup = optionGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioProgressBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress so the exception names the first missing view; for example, an
    // absent RadioGroup leaves id at radioProgressOptions after three successful lookups.
    int id = ResourceIds2.radioProgressTitle;
    // Left with the id of the first view that is missing.
    missingId: {
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds2.radioProgressSubtitle;
      TextView settingsEntryNoData = ViewBindings.findChildViewById(rootView, id);
      if (settingsEntryNoData == null) {
        break missingId;
      }

      id = ResourceIds2.radioProgressBar;
      ProgressBar settingsEntryProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (settingsEntryProgressBar == null) {
        break missingId;
      }

      id = ResourceIds2.radioProgressOptions;
      RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a wrong root type surfaces only
      // when every child is present.
      return new RadioProgressBinding((ConstraintLayout) rootView, titleText, settingsEntryNoData,
          settingsEntryProgressBar, optionGroup);
    }
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
