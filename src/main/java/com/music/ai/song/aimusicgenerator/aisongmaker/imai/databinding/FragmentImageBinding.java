package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written view binding for res/layout/fragment_image.xml. */
public final class FragmentImageBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final EditText etHint;
  @NonNull public final Button btnGallery;
  @NonNull public final Button btnCamera;
  @NonNull public final ProgressBar progressBar;

  private FragmentImageBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Views are bound in declaration order. The first missing ID throws and names that view, and
    // the binding is never created.
    this.etHint = req(rootView, R.id.etHint, "etHint");
    this.btnGallery = req(rootView, R.id.btnGallery, "btnGallery");
    this.btnCamera = req(rootView, R.id.btnCamera, "btnCamera");
    this.progressBar = req(rootView, R.id.progressBar, "progressBar");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static FragmentImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static FragmentImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for LayoutParams only here. Attaching happens separately and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_image, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static FragmentImageBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the layout root is a LinearLayout.
    return new FragmentImageBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
