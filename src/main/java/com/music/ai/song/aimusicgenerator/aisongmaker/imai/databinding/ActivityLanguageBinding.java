package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written view binding for res/layout/activity_language.xml. */
public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ListView listLanguages;
  @NonNull public final FrameLayout adFrame;

  /**
   * listLanguages and adFrame must both exist in the layout, or binding throws.
   */
  private ActivityLanguageBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.listLanguages = req(rootView, R.id.listLanguages, "listLanguages");
    this.adFrame = req(rootView, R.id.adFrame, "adFrame");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the root still gets layout params from parent.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    // With attachToParent true, parent must not be null.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout.
    return new ActivityLanguageBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    // The message names the missing field.
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
