package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/activity_mood.xml. */
public final class ActivityMoodBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final ConstraintLayout main;
  @NonNull public final TextView btnClose;
  @NonNull public final RecyclerView recyclerView;
  @NonNull public final FrameLayout adFrame;
  @NonNull public final Button btnSelect;
  @NonNull public final LayoutSearchBinding searchLayout;

  /**
   * Every view is required, including the included search layout, and a missing ID throws here.
   */
  private ActivityMoodBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    // main is the same object as the root view, not a separate child.
    this.main = rootView;
    this.btnClose = req(rootView, R.id.btnClose, "btnClose");
    this.recyclerView = req(rootView, R.id.recyclerView, "recyclerView");
    this.adFrame = req(rootView, R.id.adFrame, "adFrame");
    this.btnSelect = req(rootView, R.id.btnSelect, "btnSelect");
    // The included layout's root must carry the ID searchLayout. Its own children are then bound
    // by LayoutSearchBinding.bind.
    this.searchLayout = LayoutSearchBinding.bind(req(rootView, R.id.searchLayout, "searchLayout"));
  }

  @Override @NonNull public ConstraintLayout getRoot() { return rootView; }

  @NonNull public static ActivityMoodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static ActivityMoodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the root still gets layout params from parent.
    View root = inflater.inflate(R.layout.activity_mood, parent, false);
    // With attachToParent true, parent must not be null.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivityMoodBinding bind(@NonNull View rootView) {
    return new ActivityMoodBinding((ConstraintLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
