package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/activity_editor.xml. */
public final class ActivityEditorBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final FrameLayout adContainer;
  @NonNull public final EditText tvDescription;
  @NonNull public final EditText tvLyrics;
  @NonNull public final TextView tvCharCount;
  @NonNull public final TextView tvMood;
  @NonNull public final TextView tvGenre;
  @NonNull public final TextView tvCredits;
  @NonNull public final ImageView ivMood;
  @NonNull public final ImageView ivGenre;
  @NonNull public final TextView tabDescription;
  @NonNull public final TextView tabLyrics;
  @NonNull public final Button btnCreateMusic;
  @NonNull public final Button btnSaveLyrics;
  @NonNull public final Button btnGenerateLyrics;
  @NonNull public final TextView btnBuyCredits;
  @NonNull public final TextView btnExpand;
  @NonNull public final TextView btnTextSize;
  @NonNull public final TextView btnInspireMe;
  @NonNull public final TextView btnPremium;
  @NonNull public final LinearLayout layoutStatus;
  @NonNull public final MaterialCardView cardMood;
  @NonNull public final MaterialCardView cardGenre;
  @NonNull public final ScrollView scroll;
  @NonNull public final ConstraintLayout clContent;
  @NonNull public final Toolbar toolbar;
  @NonNull public final ShimmerFrameLayout shimmerLayout;

  /**
   * Every view is looked up once here. A layout missing any of these IDs fails at bind time, not
   * at first use.
   */
  private ActivityEditorBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.adContainer = req(rootView, R.id.adContainer, "adContainer");
    this.tvDescription = req(rootView, R.id.tvDescription, "tvDescription");
    this.tvLyrics = req(rootView, R.id.tvLyrics, "tvLyrics");
    this.tvCharCount = req(rootView, R.id.tvCharCount, "tvCharCount");
    this.tvMood = req(rootView, R.id.tvMood, "tvMood");
    this.tvGenre = req(rootView, R.id.tvGenre, "tvGenre");
    this.tvCredits = req(rootView, R.id.tvCredits, "tvCredits");
    this.ivMood = req(rootView, R.id.ivMood, "ivMood");
    this.ivGenre = req(rootView, R.id.ivGenre, "ivGenre");
    this.tabDescription = req(rootView, R.id.tabDescription, "tabDescription");
    this.tabLyrics = req(rootView, R.id.tabLyrics, "tabLyrics");
    this.btnCreateMusic = req(rootView, R.id.btnCreateMusic, "btnCreateMusic");
    this.btnSaveLyrics = req(rootView, R.id.btnSaveLyrics, "btnSaveLyrics");
    this.btnGenerateLyrics = req(rootView, R.id.btnGenerateLyrics, "btnGenerateLyrics");
    this.btnBuyCredits = req(rootView, R.id.btnBuyCredits, "btnBuyCredits");
    this.btnExpand = req(rootView, R.id.btnExpand, "btnExpand");
    this.btnTextSize = req(rootView, R.id.btnTextSize, "btnTextSize");
    this.btnInspireMe = req(rootView, R.id.btnInspireMe, "btnInspireMe");
    this.btnPremium = req(rootView, R.id.btnPremium, "btnPremium");
    this.layoutStatus = req(rootView, R.id.layoutStatus, "layoutStatus");
    this.cardMood = req(rootView, R.id.cardMood, "cardMood");
    this.cardGenre = req(rootView, R.id.cardGenre, "cardGenre");
    this.scroll = req(rootView, R.id.scroll, "scroll");
    this.clContent = req(rootView, R.id.clContent, "clContent");
    this.toolbar = req(rootView, R.id.toolbar, "toolbar");
    this.shimmerLayout = req(rootView, R.id.shimmerLayout, "shimmerLayout");
  }

  @Override @NonNull public ConstraintLayout getRoot() { return rootView; }

  @NonNull public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the root gets layout params from parent without being added
    // to it. The add happens below, and only when asked.
    View root = inflater.inflate(R.layout.activity_editor, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivityEditorBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the layout's root is not a ConstraintLayout.
    return new ActivityEditorBinding((ConstraintLayout) rootView);
  }

  /**
   * This cast is unchecked. A view of the wrong class only surfaces as a ClassCastException where
   * the field is assigned.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    // Searches the whole tree under root, so a view may be nested at any depth, and the first
    // match of each ID wins.
    View v = root.findViewById(id);
    // The message names the missing field, which points to the layout lacking its ID.
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
