/*
 * Binds PrimaryResIds.recyclerOnlyLayout, whose root is itself a RecyclerView; bind does no child
 * lookup, and getRoot and listView both return that same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res.PrimaryResIds;
import androidx.viewbinding.ViewBinding;

public final class RecyclerOnlyBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootList;

    /** The root RecyclerView itself. */
    @NonNull
    public final RecyclerView listView;

    private RecyclerOnlyBinding(
        @NonNull RecyclerView rootList,
        @NonNull RecyclerView listView) {
        this.rootList = rootList;
        this.listView = listView;
    }

    @NonNull
    public static RecyclerOnlyBinding bind(@NonNull View rootView) {
        // A run-time null check in spite of the annotation; a null rootView raises a
        // NullPointerException whose message is rootView.
        if (rootView != null) {
            // A root of another type fails this cast with ClassCastException.
            RecyclerView listView = (RecyclerView) rootView;
            return new RecyclerOnlyBinding(listView, listView);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static RecyclerOnlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false, so the RecyclerView itself is returned for bind; attachToParent true
        // needs a non-null parent.
        View rootView = inflater.inflate(PrimaryResIds.recyclerOnlyLayout, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootList;
    }
}
