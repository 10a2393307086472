/*
 * Binds a single SeekBar from the seek_bar layout. Unlike the other bindings, inflate always
 * attaches the layout into parent and then binds parent itself. getRoot therefore returns the
 * supplied parent, and bind finds the seek bar among the views under it. A missing seek_bar id
 * throws with its resource name.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.privacy2.R;

public final class SeekBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SeekBar seekBar;

  private SeekBarBinding(@NonNull View rootView, @NonNull SeekBar seekBar) {
    this.rootView = rootView;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SeekBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      return new SeekBarBinding(rootView, seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the layout's views become parent's children
    // and parent is what gets bound.
    inflater.inflate(R.layout.seek_bar, parent);
    return bind(parent);
  }
}
