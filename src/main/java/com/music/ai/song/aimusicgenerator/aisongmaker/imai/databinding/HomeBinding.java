package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/home.xml. */
public final class HomeBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView btnPremium;
  @NonNull public final TextView btnSettings;
  @NonNull public final TextView btnInspire;
  @NonNull public final TextView btnBuyCredits;
  @NonNull public final TextView tvSeeAllMood;
  @NonNull public final TextView tvSeeAllGenre;
  @NonNull public final TextView tvCredits;
  @NonNull public final TextView tvPrompt;
  @NonNull public final FrameLayout adFrame;
  @NonNull public final RecyclerView rvMood;
  @NonNull public final RecyclerView rvGenre;

  private HomeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The btn* views here are TextViews, so the layout must use TextView or a subclass for them,
    // or binding throws ClassCastException.
    this.btnPremium = req(rootView, R.id.btnPremium, "btnPremium");
    this.btnSettings = req(rootView, R.id.btnSettings, "btnSettings");
    this.btnInspire = req(rootView, R.id.btnInspire, "btnInspire");
    this.btnBuyCredits = req(rootView, R.id.btnBuyCredits, "btnBuyCredits");
    this.tvSeeAllMood = req(rootView, R.id.tvSeeAllMood, "tvSeeAllMood");
    this.tvSeeAllGenre = req(rootView, R.id.tvSeeAllGenre, "tvSeeAllGenre");
    this.tvCredits = req(rootView, R.id.tvCredits, "tvCredits");
    this.tvPrompt = req(rootView, R.id.tvPrompt, "tvPrompt");
    // adFrame is also bound in ActivitySplashBinding. Lookups stay scoped to this root, so the two
    // never collide.
    this.adFrame = req(rootView, R.id.adFrame, "adFrame");
    this.rvMood = req(rootView, R.id.rvMood, "rvMood");
    this.rvGenre = req(rootView, R.id.rvGenre, "rvGenre");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams. The explicit addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.home, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static HomeBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the layout root is a LinearLayout.
    return new HomeBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
