package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written view binding for res/layout/fragment_library.xml. */
public final class FragmentLibraryBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LinearLayout layoutProgress;
  @NonNull public final RecyclerView rvTasks;
  @NonNull public final TextView tvEmpty;
  @NonNull public final RecyclerView rvSongs;

  private FragmentLibraryBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // layoutProgress is declared as LinearLayout, so the view with this ID must be a LinearLayout
    // or binding throws ClassCastException.
    this.layoutProgress = req(rootView, R.id.layoutProgress, "layoutProgress");
    // Both RecyclerViews, rvTasks and rvSongs, must be present in the layout for binding to
    // succeed.
    this.rvTasks = req(rootView, R.id.rvTasks, "rvTasks");
    this.tvEmpty = req(rootView, R.id.tvEmpty, "tvEmpty");
    this.rvSongs = req(rootView, R.id.rvSongs, "rvSongs");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams. Attaching below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_library, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static FragmentLibraryBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the root is a LinearLayout.
    return new FragmentLibraryBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
