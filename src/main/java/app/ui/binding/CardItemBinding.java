/*
 * Binds an already-inflated card item whose ConstraintLayout root holds a CardView, three
 * ImageViews, two TextViews and a ProgressBar. Only bind is offered, so callers inflate the layout
 * themselves and pass its root in. bind checks the seven children in a fixed order and throws on
 * the first one that is absent. The root is also exposed as the public container field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ConstraintLayout container;

  private CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView card,
      @NonNull ImageView image, @NonNull TextView title, @NonNull ImageView icon,
      @NonNull ProgressBar progress, @NonNull ImageView badge, @NonNull TextView subtitle,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.card = card;
    this.image = image;
    this.title = title;
    this.icon = icon;
    this.progress = progress;
    this.badge = badge;
    this.subtitle = subtitle;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A null lookup breaks to the throw below with id left at the failed constant. If the title
    // and everything after it were missing, only ResourceIds2.cardTitle would be named, since
    // checking stops at the first miss.
    missingId: {
      id = ResourceIds2.card;
      // ViewBindings.findChildViewById searches the children of rootView rather than rootView
      // itself, so an id set only on the root is not found here.
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = ResourceIds2.cardImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ResourceIds2.cardTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds2.cardIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds2.cardProgress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ResourceIds2.cardBadge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = ResourceIds2.cardSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // This cast runs after all children are found, so a root of another type fails with
      // ClassCastException rather than with the missing-view message.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new CardItemBinding((ConstraintLayout) rootView, card, image, title, icon, progress,
          badge, subtitle, container);
    }
    // getResourceName turns the numeric id into its package:type/name string for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
