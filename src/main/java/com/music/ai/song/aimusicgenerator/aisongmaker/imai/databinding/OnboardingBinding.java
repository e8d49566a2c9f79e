package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/onboarding.xml. */
public final class OnboardingBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final FrameLayout nativeAdContainer;

  /**
   * Binding fails at once, naming nativeAdContainer, if the layout lacks it.
   */
  private OnboardingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.nativeAdContainer = req(rootView, R.id.nativeAdContainer, "nativeAdContainer");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static OnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static OnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so the parent only lends layout params. addView follows only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.onboarding, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The cast requires a LinearLayout root.
   */
  @NonNull public static OnboardingBinding bind(@NonNull View rootView) {
    return new OnboardingBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
