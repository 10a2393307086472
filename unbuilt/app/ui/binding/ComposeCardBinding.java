/*
 * Binds a ConstraintLayout-rooted card that embeds two nested bindings, plain views and a
 * ComposeView host. inflate creates the tree from PrimaryResIds.composeCard and passes it to bind.
 * bind looks up each child by ResourceIds2 id in a fixed order. For the header and panel it finds
 * the container view and hands it to ImageTextBinding.bind or ActionBarBinding.bind, storing the
 * nested binding instead of the raw view. The contentLayout field is the root itself rather than a
 * looked-up child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ComposeCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as the private rootView; bind supplies the root cast once at its start.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * A nested binding produced from the view found under composeCardHeader, so the header's inner
   * views are reached through this object's own fields.
   */
  @NonNull
  public final ImageTextBinding header;

  @NonNull
  public final Guideline topGuide;

  @NonNull
  public final ConstraintLayout bodyLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ActionBarBinding panel;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView actionText;

  /**
   * Looked up like any other view; nothing in this class sets its content.
   */
  @NonNull
  public final ComposeView composeHost;

  private ComposeCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageTextBinding header,
      @NonNull Guideline topGuide, @NonNull ConstraintLayout bodyLayout, @NonNull View divider,
      @NonNull TextView titleText, @NonNull ActionBarBinding panel,
      @NonNull ConstraintLayout footerLayout, @NonNull TextView subtitleText,
      @NonNull TextView captionText, @NonNull ImageView iconImage, @NonNull TextView actionText,
      @NonNull ComposeView composeHost) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.header = header;
    this.topGuide = topGuide;
    this.bodyLayout = bodyLayout;
    this.divider = divider;
    this.titleText = titleText;
    this.panel = panel;
    this.footerLayout = footerLayout;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.iconImage = iconImage;
    this.actionText = actionText;
    this.composeHost = composeHost;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.composeCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeCardBinding bind(@NonNull View rootView) {
    // Cast before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException before any missing child can be reported.
    ConstraintLayout rootView1 = (ConstraintLayout) rootView;
    int id = ResourceIds2.composeCardHeader;
    // Left with the id of the first view that is missing.
    missingId: {
      // Typed as plain View because it is only passed on to the nested binding's bind.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs as soon as the header view is found and before the remaining lookups; any exception
      // from the nested bind leaves this method unchanged, before topGuide and later ids are
      // checked.
      ImageTextBinding headerBinding = ImageTextBinding.bind(header);

      id = ResourceIds2.composeCardTopGuide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      id = ResourceIds2.composeCardBody;
      ConstraintLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = ResourceIds2.composeCardDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds2.composeCardTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds2.composeCardPanel;
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }
      // Same pattern for the panel: the nested bind runs right after its container is found, and
      // any exception it throws passes straight through.
      ActionBarBinding panelBinding = ActionBarBinding.bind(panel);

      id = ResourceIds2.composeCardFooter;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ResourceIds2.composeCardSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds2.composeCardCaption;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ResourceIds2.composeCardIcon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds2.composeCardAction;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = ResourceIds2.composeCardComposeHost;
      ComposeView composeHost = ViewBindings.findChildViewById(rootView, id);
      if (composeHost == null) {
        break missingId;
      }

      // rootView is cast again for the root parameter, and rootView1 supplies contentLayout, so
      // both refer to the root.
      return new ComposeCardBinding((ConstraintLayout) rootView, rootView1, headerBinding, topGuide,
          bodyLayout, divider, titleText, panelBinding, footerLayout, subtitleText, captionText,
          iconImage, actionText, composeHost);
    }
    // Reached only by a break, with id left at the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
