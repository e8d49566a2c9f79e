package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/activity_feedback.xml. */
public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Button submitButton;
  @NonNull public final Button cancelButton;
  @NonNull public final ChipGroup chipGroup;
  @NonNull public final Chip chipOther;
  @NonNull public final EditText tvDescription;
  @NonNull public final FrameLayout descriptionLayout;

  /**
   * All six views are required, and a missing ID throws during bind.
   */
  private ActivityFeedbackBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.submitButton = req(rootView, R.id.submitButton, "submitButton");
    this.cancelButton = req(rootView, R.id.cancelButton, "cancelButton");
    this.chipGroup = req(rootView, R.id.chipGroup, "chipGroup");
    this.chipOther = req(rootView, R.id.chipOther, "chipOther");
    this.tvDescription = req(rootView, R.id.tvDescription, "tvDescription");
    this.descriptionLayout = req(rootView, R.id.descriptionLayout, "descriptionLayout");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the root gets params from parent. It is added below only on request.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    // A null parent with attachToParent true fails here.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the layout's root is a LinearLayout.
    return new ActivityFeedbackBinding((LinearLayout) rootView);
  }

  /**
   * The returned type is inferred from the receiving field, so a class mismatch fails at the
   * assignment.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    // The message names the field whose ID the layout lacks.
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
