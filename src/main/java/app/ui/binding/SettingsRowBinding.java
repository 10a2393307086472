/*
 * Gives typed access to a settings row whose ConstraintLayout root holds title, subtitle, value
 * and status texts, two guidelines, an ImageView, a ProgressBar and a MaterialSwitch. inflate
 * builds it from PrimaryResIds.settingsRow and passes it to bind. bind resolves each child by id
 * in a fixed order and throws a NullPointerException naming the first id it cannot find.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class SettingsRowBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final TextView titleText;

  /**
   * The same object as rootView: bind casts the root into rowLayout instead of looking up a child,
   * so this field and getRoot return one view.
   */
  @NonNull public final ConstraintLayout selfcareConstraintLayout;

  @NonNull public final TextView subtitleText;

  @NonNull public final Guideline startGuideline;

  @NonNull public final Guideline endGuideline;

  @NonNull public final TextView valueText;

  /**
   * Holds the ImageView found under settingsRowIcon, passed in as iconImage.
   */
  @NonNull public final ImageView selfcareSubscribeNewsletterError;

  /**
   * Holds the TextView found under settingsRowStatus, passed in as statusText.
   */
  @NonNull public final TextView selfcareSubscribeNewsletterLabel;

  /**
   * Holds the ProgressBar found under settingsRowProgress.
   */
  @NonNull public final ProgressBar selfcareSubscribeNewsletterLoading;

  /**
   * Holds the MaterialSwitch found under settingsRowSwitch, passed in as toggleSwitch.
   */
  @NonNull public final MaterialSwitch selfcareSubscribeNewsletterSwitch;

  private SettingsRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull ConstraintLayout rowLayout, @NonNull TextView subtitleText,
      @NonNull Guideline startGuideline, @NonNull Guideline endGuideline,
      @NonNull TextView valueText, @NonNull ImageView iconImage, @NonNull TextView statusText,
      @NonNull ProgressBar progressBar, @NonNull MaterialSwitch toggleSwitch) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.selfcareConstraintLayout = rowLayout;
    this.subtitleText = subtitleText;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.valueText = valueText;
    this.selfcareSubscribeNewsletterError = iconImage;
    this.selfcareSubscribeNewsletterLabel = statusText;
    this.selfcareSubscribeNewsletterLoading = progressBar;
    this.selfcareSubscribeNewsletterSwitch = toggleSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the row is added to it through addView when
    // attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.settingsRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsRowBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // The title lookup runs before the root cast, so a missing title is reported as a missing
      // view even when the root has the wrong class.
      id = ResourceIds2.settingsRowTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // From here on, a root that is not a ConstraintLayout throws ClassCastException before the
      // remaining ids are checked.
      ConstraintLayout rowLayout = (ConstraintLayout) rootView;

      id = ResourceIds2.settingsRowSubtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds2.settingsRowStartGuide;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.settingsRowEndGuide;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.settingsRowValue;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds2.settingsRowIcon;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds2.settingsRowStatus;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ResourceIds2.settingsRowProgress;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds2.settingsRowSwitch;
      MaterialSwitch toggleSwitch = (MaterialSwitch) ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; rowLayout and the cast rootView are one
      // object.
      return new SettingsRowBinding((ConstraintLayout) rootView, titleText, rowLayout, subtitleText, startGuideline, endGuideline, valueText, iconImage, statusText, progressBar, toggleSwitch);
    }
    // id holds whichever lookup broke out, so the message names exactly one view even when several
    // are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
