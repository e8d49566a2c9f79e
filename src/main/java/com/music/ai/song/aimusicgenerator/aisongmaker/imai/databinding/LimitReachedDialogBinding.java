package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/limit_reached_dialog.xml. */
public final class LimitReachedDialogBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Button btnWatchAd;
  @NonNull public final Button btnBuyPack;
  @NonNull public final Button btnPremium;
  @NonNull public final TextView btnNoThanks;
  @NonNull public final TextView tvTitle;
  @NonNull public final TextView tvSubtitle;

  /**
   * Every view is looked up once here. A layout without one of these IDs fails at bind time, not
   * at first use.
   */
  private LimitReachedDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.btnWatchAd = req(rootView, R.id.btnWatchAd, "btnWatchAd");
    this.btnBuyPack = req(rootView, R.id.btnBuyPack, "btnBuyPack");
    this.btnPremium = req(rootView, R.id.btnPremium, "btnPremium");
    this.btnNoThanks = req(rootView, R.id.btnNoThanks, "btnNoThanks");
    this.tvTitle = req(rootView, R.id.tvTitle, "tvTitle");
    this.tvSubtitle = req(rootView, R.id.tvSubtitle, "tvSubtitle");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static LimitReachedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static LimitReachedDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params. The view is added
    // below only when attachToParent is true.
    View root = inflater.inflate(R.layout.limit_reached_dialog, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, or the cast throws ClassCastException.
   */
  @NonNull public static LimitReachedDialogBinding bind(@NonNull View rootView) {
    return new LimitReachedDialogBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    // A missing ID throws NullPointerException with the name. The unchecked cast relies on the
    // field type, so a wrong widget type shows up as ClassCastException at the assignment.
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
