package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written view binding for res/layout/activity_music_player.xml. */
public final class ActivityMusicPlayerBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView btnClose;
  @NonNull public final ImageView ivPoster;
  @NonNull public final TextView tvTitle;
  @NonNull public final TextView tvArtist;
  @NonNull public final SeekBar seekBar;
  @NonNull public final TextView tvPosition;
  @NonNull public final TextView tvDuration;
  @NonNull public final ImageView btnPrevious;
  @NonNull public final ImageView btnPlayPause;
  @NonNull public final ImageView btnNext;

  /**
   * Every view is resolved once, here. A layout that lacks one of these IDs fails at bind time and
   * names the view, instead of failing later at first use.
   */
  private ActivityMusicPlayerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.btnClose = req(rootView, R.id.btnClose, "btnClose");
    this.ivPoster = req(rootView, R.id.ivPoster, "ivPoster");
    this.tvTitle = req(rootView, R.id.tvTitle, "tvTitle");
    this.tvArtist = req(rootView, R.id.tvArtist, "tvArtist");
    this.seekBar = req(rootView, R.id.seekBar, "seekBar");
    this.tvPosition = req(rootView, R.id.tvPosition, "tvPosition");
    this.tvDuration = req(rootView, R.id.tvDuration, "tvDuration");
    this.btnPrevious = req(rootView, R.id.btnPrevious, "btnPrevious");
    this.btnPlayPause = req(rootView, R.id.btnPlayPause, "btnPlayPause");
    this.btnNext = req(rootView, R.id.btnNext, "btnNext");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityMusicPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static ActivityMusicPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies LayoutParams and the view is not added. The
    // root is attached separately below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_music_player, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivityMusicPlayerBinding bind(@NonNull View rootView) {
    return new ActivityMusicPlayerBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    // findViewById also matches rootView itself, and it finds views that are hidden or GONE.
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    // The cast is unchecked. A view of the wrong type is not caught here; it throws
    // ClassCastException where the constructor assigns the field.
    return (T) v;
  }
}
