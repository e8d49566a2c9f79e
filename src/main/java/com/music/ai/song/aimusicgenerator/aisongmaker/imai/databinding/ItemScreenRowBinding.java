package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written view binding for res/layout/item_screen_row.xml. */
public final class ItemScreenRowBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView tvRowTitle;
  @NonNull public final TextView tvRowSubtitle;

  private ItemScreenRowBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Both row TextViews must exist. A missing ID throws NullPointerException naming it during
    // construction.
    this.tvRowTitle = req(rootView, R.id.tvRowTitle, "tvRowTitle");
    this.tvRowSubtitle = req(rootView, R.id.tvRowSubtitle, "tvRowSubtitle");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ItemScreenRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static ItemScreenRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here. The addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_screen_row, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ItemScreenRowBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the root is a LinearLayout.
    return new ItemScreenRowBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
