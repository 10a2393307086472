/*
 * Wraps the card_item layout, a ConstraintLayout, and exposes twelve child views, of which only
 * the label barrier may be null. inflate creates the tree and then calls bind. bind looks up each
 * child in a fixed order and returns the binding when every required child exists. Otherwise it
 * throws a NullPointerException that names the first missing id. The public fields stay fixed once
 * the binding is built, so callers read them freely after bind returns.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class CardItemBinding2 implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView fipEpisodeAndMovieItemActions;

  @NonNull public final MaterialCardView card;

  @NonNull public final TextView fipEpisodeAndMovieItemDescription;

  /**
   * This is the only field that may be null, because bind stores the barrier lookup result without
   * checking it.
   */
  @Nullable public final Barrier labelBarrier;

  @NonNull public final TextView fipEpisodeAndMovieItemDiffusion;

  @NonNull public final TextView fipEpisodeAndMovieItemDurationAndParentalRating;

  @NonNull public final TextView fipEpisodeAndMovieItemEpisodeInfo;

  @NonNull public final View fipEpisodeAndMovieItemEpisodeInfoBackground;

  @NonNull public final TextView fipEpisodeAndMovieItemLabel;

  @NonNull public final ProgressBar fipEpisodeAndMovieItemProgressBar;

  @NonNull public final ImageView badge;

  @NonNull public final TextView fipEpisodeAndMovieItemTitle;

  /**
   * Each argument goes into the field at the same position. For example, cover is kept as
   * fipEpisodeAndMovieItemActions and footer as fipEpisodeAndMovieItemTitle, so callers must use
   * the field names, not the lookup names.
   */
  private CardItemBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView cover,
      @NonNull MaterialCardView card, @NonNull TextView title, @Nullable Barrier labelBarrier,
      @NonNull TextView artist, @NonNull TextView duration, @NonNull TextView genre,
      @NonNull View separator, @NonNull TextView date, @NonNull ProgressBar progress,
      @NonNull ImageView badge, @NonNull TextView footer) {
    this.rootView = rootView;
    this.fipEpisodeAndMovieItemActions = cover;
    this.card = card;
    this.fipEpisodeAndMovieItemDescription = title;
    this.labelBarrier = labelBarrier;
    this.fipEpisodeAndMovieItemDiffusion = artist;
    this.fipEpisodeAndMovieItemDurationAndParentalRating = duration;
    this.fipEpisodeAndMovieItemEpisodeInfo = genre;
    this.fipEpisodeAndMovieItemEpisodeInfoBackground = separator;
    this.fipEpisodeAndMovieItemLabel = date;
    this.fipEpisodeAndMovieItemProgressBar = progress;
    this.badge = badge;
    this.fipEpisodeAndMovieItemTitle = footer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. It is added to the parent separately, which
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in the order cover, card, title, barrier, artist, duration, genre, separator,
    // date, progress, badge, footer. If both artist and footer are missing, the message names
    // artist, because the block is left at the first failure.
    missingId: {
      id = ResourceIds2.card_item_cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = ResourceIds2.card_item_card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = ResourceIds2.card_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The barrier may be absent, so it is not checked.
      id = ResourceIds2.card_item_label_barrier;
      Barrier labelBarrier = ViewBindings.findChildViewById(rootView, id);

      // id is reassigned before this check, so a missing artist reports the artist id and never
      // the barrier id.
      id = ResourceIds2.card_item_artist;
      TextView artist = ViewBindings.findChildViewById(rootView, id);
      if (artist == null) {
        break missingId;
      }

      id = ResourceIds2.card_item_duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = ResourceIds2.card_item_genre;
      TextView genre = ViewBindings.findChildViewById(rootView, id);
      if (genre == null) {
        break missingId;
      }

      id = ResourceIds2.card_item_separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = ResourceIds2.card_item_date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = ResourceIds2.card_item_progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ResourceIds2.card_item_badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = ResourceIds2.card_item_footer;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only once all eleven required children exist. A root of
      // another type then fails with ClassCastException instead of the missing-view message.
      return new CardItemBinding2((ConstraintLayout) rootView, cover, card, title, labelBarrier,
          artist, duration, genre, separator, date, progress, badge, footer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
