package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written view binding for res/layout/activity_setings.xml. */
public final class ActivitySetingsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView btnBack;
  @NonNull public final TextView rowLanguage;
  @NonNull public final TextView rowFeedback;

  private ActivitySetingsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // All three views must exist in activity_setings. A missing ID throws NullPointerException
    // with that view's name during construction.
    this.btnBack = req(rootView, R.id.btnBack, "btnBack");
    this.rowLanguage = req(rootView, R.id.rowLanguage, "rowLanguage");
    this.rowFeedback = req(rootView, R.id.rowFeedback, "rowFeedback");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivitySetingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static ActivitySetingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater only borrows parent's LayoutParams. Attaching below
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_setings, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivitySetingsBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the root is a LinearLayout.
    return new ActivitySetingsBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
