package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;

/**
 * Holds the views of a player settings entry (title, spinner, no-data label, radio group); the
 * layout is merged into the settings view that binds it.
 */
public final class RadioProgressBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final TextView titleText;
    @NonNull public final ProgressBar settingsEntryProgressBar;
    @NonNull public final TextView settingsEntryNoData;
    @NonNull public final RadioGroup optionGroup;

    private RadioProgressBinding(@NonNull View rootView, @NonNull TextView titleText,
            @NonNull ProgressBar settingsEntryProgressBar, @NonNull TextView settingsEntryNoData,
            @NonNull RadioGroup optionGroup) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.settingsEntryProgressBar = settingsEntryProgressBar;
        this.settingsEntryNoData = settingsEntryNoData;
        this.optionGroup = optionGroup;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RadioProgressBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.settings_entry_progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.settings_entry_no_data;
            TextView noData = ViewBindings.findChildViewById(rootView, id);
            if (noData == null) {
                break missingId;
            }
            id = R.id.option_group;
            RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
            if (optionGroup == null) {
                break missingId;
            }
            return new RadioProgressBinding(rootView, titleText, progressBar, noData, optionGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
