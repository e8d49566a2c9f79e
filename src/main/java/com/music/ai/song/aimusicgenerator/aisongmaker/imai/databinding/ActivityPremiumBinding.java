package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written equivalent of the view binding AGP generates for res/layout/activity_premium.xml. */
public final class ActivityPremiumBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final TextView subscriptionDetails;
  @NonNull public final TextView privacyPolicy;
  @NonNull public final TextView terms;
  @NonNull public final TextView closeButton;
  @NonNull public final Button continueButton;
  @NonNull public final ScrollView premiumContainer;
  /**
   * This is declared as plain View, so any view type under this ID satisfies the binding.
   */
  @NonNull public final View backgroundView;
  @NonNull public final LinearLayout weeklyLayout;
  @NonNull public final LinearLayout annualLayout;
  @NonNull public final TextView weeklyPriceText;
  @NonNull public final TextView annualPriceText;
  @NonNull public final TextView subtitleText;
  @NonNull public final ImageView titleImage;
  @NonNull public final ImageView weeklyCheck;
  @NonNull public final ImageView annualCheck;
  @NonNull public final ImageView firstCreationIcon;
  @NonNull public final TextView firstCreationHeader;
  @NonNull public final TextView firstCreationLabel;
  @NonNull public final TextView defaultHeader;
  @NonNull public final TextView splashHeader;
  @NonNull public final TextView featuresTitle;
  @NonNull public final TextView featureText1;
  @NonNull public final TextView featureText2;
  @NonNull public final TextView featureText3;
  @NonNull public final TextView featureText4;
  @NonNull public final ImageView featureIcon1;
  @NonNull public final ImageView featureIcon2;
  @NonNull public final ImageView featureIcon3;
  @NonNull public final ImageView featureIcon4;
  /**
   * This field holds the ViewStub itself, not the layout it inflates into.
   */
  @NonNull public final ViewStub onboardingStub;

  /**
   * All thirty views are required, including every header TextView. findViewById ignores
   * visibility, so hiding a view in the layout is fine, but removing it makes this constructor
   * throw.
   */
  private ActivityPremiumBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.subscriptionDetails = req(rootView, R.id.subscriptionDetails, "subscriptionDetails");
    this.privacyPolicy = req(rootView, R.id.privacyPolicy, "privacyPolicy");
    this.terms = req(rootView, R.id.terms, "terms");
    this.closeButton = req(rootView, R.id.closeButton, "closeButton");
    this.continueButton = req(rootView, R.id.continueButton, "continueButton");
    this.premiumContainer = req(rootView, R.id.premiumContainer, "premiumContainer");
    this.backgroundView = req(rootView, R.id.backgroundView, "backgroundView");
    this.weeklyLayout = req(rootView, R.id.weeklyLayout, "weeklyLayout");
    this.annualLayout = req(rootView, R.id.annualLayout, "annualLayout");
    this.weeklyPriceText = req(rootView, R.id.weeklyPriceText, "weeklyPriceText");
    this.annualPriceText = req(rootView, R.id.annualPriceText, "annualPriceText");
    this.subtitleText = req(rootView, R.id.subtitleText, "subtitleText");
    this.titleImage = req(rootView, R.id.titleImage, "titleImage");
    this.weeklyCheck = req(rootView, R.id.weeklyCheck, "weeklyCheck");
    this.annualCheck = req(rootView, R.id.annualCheck, "annualCheck");
    this.firstCreationIcon = req(rootView, R.id.firstCreationIcon, "firstCreationIcon");
    this.firstCreationHeader = req(rootView, R.id.firstCreationHeader, "firstCreationHeader");
    this.firstCreationLabel = req(rootView, R.id.firstCreationLabel, "firstCreationLabel");
    this.defaultHeader = req(rootView, R.id.defaultHeader, "defaultHeader");
    this.splashHeader = req(rootView, R.id.splashHeader, "splashHeader");
    this.featuresTitle = req(rootView, R.id.featuresTitle, "featuresTitle");
    this.featureText1 = req(rootView, R.id.featureText1, "featureText1");
    this.featureText2 = req(rootView, R.id.featureText2, "featureText2");
    this.featureText3 = req(rootView, R.id.featureText3, "featureText3");
    this.featureText4 = req(rootView, R.id.featureText4, "featureText4");
    this.featureIcon1 = req(rootView, R.id.featureIcon1, "featureIcon1");
    this.featureIcon2 = req(rootView, R.id.featureIcon2, "featureIcon2");
    this.featureIcon3 = req(rootView, R.id.featureIcon3, "featureIcon3");
    this.featureIcon4 = req(rootView, R.id.featureIcon4, "featureIcon4");
    // Bind before the stub is inflated. Inflating removes the stub from the hierarchy, so this
    // lookup can then find nothing and throw.
    this.onboardingStub = req(rootView, R.id.onboardingStub, "onboardingStub");
  }

  @Override @NonNull public FrameLayout getRoot() { return rootView; }

  @NonNull public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides LayoutParams. The root is added to it below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_premium, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivityPremiumBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the layout root is a FrameLayout.
    return new ActivityPremiumBinding((FrameLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    // The cast is unchecked because of erasure, so a type mismatch surfaces as ClassCastException
    // where the constructor assigns the field.
    return (T) v;
  }
}
