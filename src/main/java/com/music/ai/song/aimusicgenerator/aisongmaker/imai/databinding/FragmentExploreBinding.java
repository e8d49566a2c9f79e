package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written view binding for res/layout/fragment_explore.xml. */
public final class FragmentExploreBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final TextView tvEmpty;
  @NonNull public final RecyclerView rvSamples;

  private FragmentExploreBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // progressBar, tvEmpty and rvSamples are all required. A layout missing any of them throws
    // NullPointerException naming it here.
    this.progressBar = req(rootView, R.id.progressBar, "progressBar");
    this.tvEmpty = req(rootView, R.id.tvEmpty, "tvEmpty");
    this.rvSamples = req(rootView, R.id.rvSamples, "rvSamples");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, and parent only contributes LayoutParams. parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_explore, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static FragmentExploreBinding bind(@NonNull View rootView) {
    return new FragmentExploreBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    // IDs are resolved within this root only, so the same ID in another layout never matches.
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
