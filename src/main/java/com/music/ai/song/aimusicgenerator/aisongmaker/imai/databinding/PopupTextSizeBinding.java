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

/** Hand-written equivalent of the view binding AGP generates for res/layout/popup_text_size.xml. */
public final class PopupTextSizeBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView tvSmall;
  @NonNull public final TextView tvMedium;
  @NonNull public final TextView tvLarge;

  /**
   * All three size labels are required. A missing one throws NullPointerException with its ID
   * name.
   */
  private PopupTextSizeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.tvSmall = req(rootView, R.id.tvSmall, "tvSmall");
    this.tvMedium = req(rootView, R.id.tvMedium, "tvMedium");
    this.tvLarge = req(rootView, R.id.tvLarge, "tvLarge");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static PopupTextSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static PopupTextSizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation. The parent only lends layout params, and addView runs only
    // when asked.
    View root = inflater.inflate(R.layout.popup_text_size, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The cast requires a LinearLayout root.
   */
  @NonNull public static PopupTextSizeBinding bind(@NonNull View rootView) {
    return new PopupTextSizeBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
