package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written view binding for res/layout/activity_genre.xml. */
public final class ActivityGenreBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView btnClose;
  @NonNull public final RecyclerView rvGenre;

  /**
   * Both views are required. A layout lacking either ID fails at bind time.
   */
  private ActivityGenreBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.btnClose = req(rootView, R.id.btnClose, "btnClose");
    this.rvGenre = req(rootView, R.id.rvGenre, "rvGenre");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityGenreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static ActivityGenreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the root still gets layout params from parent.
    View root = inflater.inflate(R.layout.activity_genre, parent, false);
    // With attachToParent true, parent must not be null.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivityGenreBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout.
    return new ActivityGenreBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    // The message names the missing field.
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
