package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/activity_new_home.xml. */
public final class ActivityNewHomeBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final BottomNavigationView bottomNav;
  @NonNull public final ViewPager viewPager;
  @NonNull public final LayoutMiniPlayerBinding miniPlayer;

  private ActivityNewHomeBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.bottomNav = req(rootView, R.id.bottomNav, "bottomNav");
    this.viewPager = req(rootView, R.id.viewPager, "viewPager");
    // The included mini player is bound on its own. Its root must be a ConstraintLayout, and its
    // child IDs are looked up only inside that subtree.
    this.miniPlayer = LayoutMiniPlayerBinding.bind(req(rootView, R.id.miniPlayer, "miniPlayer"));
  }

  @Override @NonNull public ConstraintLayout getRoot() { return rootView; }

  @NonNull public static ActivityNewHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static ActivityNewHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here. The root is attached below, and that step needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_new_home, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivityNewHomeBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the layout root is a ConstraintLayout.
    return new ActivityNewHomeBinding((ConstraintLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
