package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/onboarding_paywall.xml. */
public final class OnboardingPaywallBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView subscriptionDetails;
  @NonNull public final TextView privacyPolicy;
  @NonNull public final TextView terms;
  @NonNull public final TextView closeIcon;
  @NonNull public final Button continueButton;
  @NonNull public final LinearLayout weeklyLayout;
  @NonNull public final LinearLayout monthlyLayout;
  @NonNull public final TextView weeklyPriceText;
  @NonNull public final TextView monthlyPriceText;
  @NonNull public final ImageView weeklyCheck;
  @NonNull public final ImageView monthlyCheck;

  /**
   * All eleven views are required. The first missing ID throws NullPointerException with its name,
   * and the views after it are not looked up.
   */
  private OnboardingPaywallBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.subscriptionDetails = req(rootView, R.id.subscriptionDetails, "subscriptionDetails");
    this.privacyPolicy = req(rootView, R.id.privacyPolicy, "privacyPolicy");
    this.terms = req(rootView, R.id.terms, "terms");
    this.closeIcon = req(rootView, R.id.closeIcon, "closeIcon");
    this.continueButton = req(rootView, R.id.continueButton, "continueButton");
    this.weeklyLayout = req(rootView, R.id.weeklyLayout, "weeklyLayout");
    this.monthlyLayout = req(rootView, R.id.monthlyLayout, "monthlyLayout");
    this.weeklyPriceText = req(rootView, R.id.weeklyPriceText, "weeklyPriceText");
    this.monthlyPriceText = req(rootView, R.id.monthlyPriceText, "monthlyPriceText");
    this.weeklyCheck = req(rootView, R.id.weeklyCheck, "weeklyCheck");
    this.monthlyCheck = req(rootView, R.id.monthlyCheck, "monthlyCheck");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static OnboardingPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static OnboardingPaywallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. The view is added explicitly
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.onboarding_paywall, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, or the cast throws ClassCastException.
   */
  @NonNull public static OnboardingPaywallBinding bind(@NonNull View rootView) {
    return new OnboardingPaywallBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    // The cast is unchecked, so a widget of the wrong type fails at the field assignment, not
    // here.
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
