package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/activity_splash.xml. */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final LinearLayout firstUserLayout;
  @NonNull public final LinearLayout returningUserLayout;
  @NonNull public final ProgressBar loadingView;
  @NonNull public final Button startButton;
  @NonNull public final FrameLayout adFrame;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    // firstUserLayout and returningUserLayout are both required at once. findViewById also finds
    // invisible or GONE views, so either one can be hidden without breaking binding.
    this.firstUserLayout = req(rootView, R.id.firstUserLayout, "firstUserLayout");
    this.returningUserLayout = req(rootView, R.id.returningUserLayout, "returningUserLayout");
    this.loadingView = req(rootView, R.id.loadingView, "loadingView");
    this.startButton = req(rootView, R.id.startButton, "startButton");
    this.adFrame = req(rootView, R.id.adFrame, "adFrame");
  }

  @Override @NonNull public ConstraintLayout getRoot() { return rootView; }

  @NonNull public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only. The explicit addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the root is a ConstraintLayout.
    return new ActivitySplashBinding((ConstraintLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
