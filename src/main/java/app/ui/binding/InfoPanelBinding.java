/*
 * Wraps the info_panel layout, a ConstraintLayout, and exposes its text views, a barrier and a
 * LinearLayout, all of them required. inflate creates the tree and then calls bind. bind finds
 * each child in a fixed order and returns the binding only if all ten exist. Otherwise it throws a
 * NullPointerException with the resource name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class InfoPanelBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final TextView fipMetadataViewAvailability;

  @NonNull public final TextView fipMetadataViewChampionship;

  @NonNull public final TextView fipMetadataViewDescription;

  @NonNull public final TextView fipMetadataViewDescriptionMore;

  @NonNull public final TextView fipMetadataViewDiffusion;

  /**
   * Unlike the card item barrier, this barrier is checked in bind, so it is never null once a
   * binding exists.
   */
  @NonNull public final Barrier valueBarrier;

  @NonNull public final TextView fipMetadataViewEpisodeInfo;

  @NonNull public final TextView fipMetadataViewEpisodeTitle;

  @NonNull public final LinearLayout fipMetadataViewInfoLayout;

  @NonNull public final TextView fipMetadataViewSeasonTitleLink;

  /**
   * Arguments are stored in order into the fields declared above. For example, title becomes
   * fipMetadataViewAvailability and action becomes fipMetadataViewSeasonTitleLink, so code should
   * read the fields by their field names.
   */
  private InfoPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull TextView subtitle, @NonNull TextView detailOne, @NonNull TextView detailTwo,
      @NonNull TextView valueOne, @NonNull Barrier valueBarrier, @NonNull TextView valueTwo,
      @NonNull TextView footnote, @NonNull LinearLayout footer, @NonNull TextView action) {
    this.rootView = rootView;
    this.fipMetadataViewAvailability = title;
    this.fipMetadataViewChampionship = subtitle;
    this.fipMetadataViewDescription = detailOne;
    this.fipMetadataViewDescriptionMore = detailTwo;
    this.fipMetadataViewDiffusion = valueOne;
    this.valueBarrier = valueBarrier;
    this.fipMetadataViewEpisodeInfo = valueTwo;
    this.fipMetadataViewEpisodeTitle = footnote;
    this.fipMetadataViewInfoLayout = footer;
    this.fipMetadataViewSeasonTitleLink = action;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params, with attaching done separately below. A
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(PrimaryResIds.info_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Children are checked as title, subtitle, the two details, value one, the barrier, value two,
    // footnote, footer, then action. With value one and footer both missing, the message names
    // value one.
    missingId: {
      id = ResourceIds2.info_panel_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds2.info_panel_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ResourceIds2.info_panel_detail_one;
      TextView detailOne = ViewBindings.findChildViewById(rootView, id);
      if (detailOne == null) {
        break missingId;
      }

      id = ResourceIds2.info_panel_detail_two;
      TextView detailTwo = ViewBindings.findChildViewById(rootView, id);
      if (detailTwo == null) {
        break missingId;
      }

      id = ResourceIds2.info_panel_value_one;
      TextView valueOne = ViewBindings.findChildViewById(rootView, id);
      if (valueOne == null) {
        break missingId;
      }

      // The barrier is a required view here, so a layout without it makes bind throw with the
      // barrier id.
      id = ResourceIds2.info_panel_value_barrier;
      Barrier valueBarrier = ViewBindings.findChildViewById(rootView, id);
      if (valueBarrier == null) {
        break missingId;
      }

      id = ResourceIds2.info_panel_value_two;
      TextView valueTwo = ViewBindings.findChildViewById(rootView, id);
      if (valueTwo == null) {
        break missingId;
      }

      id = ResourceIds2.info_panel_footnote;
      TextView footnote = ViewBindings.findChildViewById(rootView, id);
      if (footnote == null) {
        break missingId;
      }

      id = ResourceIds2.info_panel_footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = ResourceIds2.info_panel_action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all ten lookups succeed. A root of another
      // type gives ClassCastException.
      return new InfoPanelBinding((ConstraintLayout) rootView, title, subtitle, detailOne,
          detailTwo, valueOne, valueBarrier, valueTwo, footnote, footer, action);
    }
    // This is reached only by breaking out of the block, so id holds the id of the failed lookup
    // and never a later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
