package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/layout_search.xml. */
public final class LayoutSearchBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  /**
   * This is the AndroidX SearchView, not android.widget.SearchView. The layout must use the
   * matching class, or binding throws ClassCastException.
   */
  @NonNull public final SearchView searchView;

  private LayoutSearchBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.searchView = req(rootView, R.id.searchView, "searchView");
  }

  @Override @NonNull public FrameLayout getRoot() { return rootView; }

  @NonNull public static LayoutSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static LayoutSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams. The addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_search, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static LayoutSearchBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the root is a FrameLayout.
    return new LayoutSearchBinding((FrameLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
