/*
 * Binds the views of the consent_panel layout to typed final fields, including a
 * ConsentChoiceSwitch and a constraint Barrier. bind uses the root as both rootView and the
 * container field. It then finds eight child views by id in order, stopping at the first absent
 * one with a NullPointerException that names it. inflate builds the tree unattached, adds it to
 * parent on request and binds its root.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrera.android.services.privacy.ui.widget.ConsentChoiceSwitch;

import app.privacy2.R;

public final class ConsentPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Always the same object as rootView, since bind passes the cast root for both; a change to it
   * is a change to getRoot's view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConsentChoiceSwitch consentSwitch;

  private ConsentPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ImageView icon, @NonNull TextView messageText,
      @NonNull LinearLayout buttonRow, @NonNull ConsentChoiceSwitch consentSwitch,
      @NonNull TextView summaryText, @NonNull Barrier barrier) {
    this.rootView = rootView;
    this.container = container;
    this.buttonRow = buttonRow;
    this.barrier = barrier;
    this.icon = icon;
    this.messageText = messageText;
    this.subtitleText = subtitleText;
    this.summaryText = summaryText;
    this.titleText = titleText;
    this.consentSwitch = consentSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsentPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup. A root of another type throws ClassCastException even
      // when every child is present, and no missing-view message is produced.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.button_row;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.consent_switch;
      ConsentChoiceSwitch consentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (consentSwitch == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      // A Barrier is a ConstraintLayout helper view, yet its id must still be present in the
      // layout or binding fails.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      return new ConsentPanelBinding((ConstraintLayout) rootView, container, titleText,
          subtitleText, icon, messageText, buttonRow, consentSwitch, summaryText, barrier);
    }
    // id holds the last id assigned before the break. For example, if icon is missing, id is
    // R.id.icon, and title and subtitle were already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent is annotated NonNull here, and addView is called on it when attachToParent is true. The
   * root is inflated unattached, so bind receives the layout's root rather than parent.
   */
  @NonNull
  public static ConsentPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.consent_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
