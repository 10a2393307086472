/*
 * Wraps the audio_subtitles_settings layout, whose root is a ScrollView, and gives typed access to
 * its audio list and subtitles list. inflate builds the view tree from the layout and passes it to
 * bind. bind looks up each required child by id and either returns a binding or throws, naming the
 * first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beltenia.rmcbfmplay.app.player.settings.PlayerSettingsAudioView;
import com.beltenia.rmcbfmplay.app.player.settings.PlayerSettingsSubtitlesView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class AudioSubtitlesSettingsBinding implements ViewBinding {
  @NonNull private final ScrollView rootView;

  @NonNull public final PlayerSettingsAudioView audioList;

  @NonNull public final PlayerSettingsSubtitlesView subtitlesList;

  private AudioSubtitlesSettingsBinding(@NonNull ScrollView rootView,
      @NonNull PlayerSettingsAudioView audioList,
      @NonNull PlayerSettingsSubtitlesView subtitlesList) {
    this.rootView = rootView;
    this.audioList = audioList;
    this.subtitlesList = subtitlesList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioSubtitlesSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // attaching the view. The view is attached below only when asked, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.audio_subtitles_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioSubtitlesSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ResourceIds2.audio_list;
      // findChildViewById searches only the views under rootView, so the root itself never matches
      // these ids.
      PlayerSettingsAudioView audioList = ViewBindings.findChildViewById(rootView, id);
      if (audioList == null) {
        break missingId;
      }

      id = ResourceIds2.subtitles_list;
      PlayerSettingsSubtitlesView subtitlesList = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesList == null) {
        break missingId;
      }

      // The root is cast only after both children are found. If the root is not a ScrollView, this
      // throws ClassCastException rather than the missing-view message.
      return new AudioSubtitlesSettingsBinding((ScrollView) rootView, audioList, subtitlesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
