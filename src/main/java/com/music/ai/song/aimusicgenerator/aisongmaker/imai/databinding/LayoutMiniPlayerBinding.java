package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/layout_mini_player.xml. */
public final class LayoutMiniPlayerBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final ImageView btnPlayPause;
  /**
   * Here btnPrevious, btnNext and btnClose are TextViews, while the music player binds the same
   * IDs as ImageViews. Each binding searches only its own root, so the types can differ.
   */
  @NonNull public final TextView btnPrevious;
  @NonNull public final TextView btnNext;
  @NonNull public final TextView btnClose;
  @NonNull public final LinearLayout playerInfo;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final TextView tvTitle;
  @NonNull public final TextView tvArtist;
  @NonNull public final ImageView ivPoster;

  private LayoutMiniPlayerBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.btnPlayPause = req(rootView, R.id.btnPlayPause, "btnPlayPause");
    this.btnPrevious = req(rootView, R.id.btnPrevious, "btnPrevious");
    this.btnNext = req(rootView, R.id.btnNext, "btnNext");
    this.btnClose = req(rootView, R.id.btnClose, "btnClose");
    this.playerInfo = req(rootView, R.id.playerInfo, "playerInfo");
    this.progressBar = req(rootView, R.id.progressBar, "progressBar");
    this.tvTitle = req(rootView, R.id.tvTitle, "tvTitle");
    this.tvArtist = req(rootView, R.id.tvArtist, "tvArtist");
    this.ivPoster = req(rootView, R.id.ivPoster, "ivPoster");
  }

  @Override @NonNull public ConstraintLayout getRoot() { return rootView; }

  @NonNull public static LayoutMiniPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static LayoutMiniPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams. Attaching below requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_mini_player, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static LayoutMiniPlayerBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the root is a ConstraintLayout. This also applies when
    // ActivityNewHomeBinding binds its miniPlayer view.
    return new LayoutMiniPlayerBinding((ConstraintLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
