/*
 * Puts banners on screens that allow ads and holds the one interstitial that every launch shares.
 * The interstitial is created and loaded on first use, and the next ad is loaded after each one is
 * done.
 */
package com.mivorio.dev660614.app725157;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.PlaceholderAdNetwork;

final class AdManager {
  /**
   * Package-visible and reassignable: AnalyticsAndAdsTest sets its own here and resets it to null,
   * and getInterstitial creates one while it is null.
   */
  static InterstitialHelperBase interstitial;

  /**
   * Puts a banner into the layout and logs its view, when the activity shows ads.
   */
  static void showBanner(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
    // The activity must be a MivorioActivity or the cast throws; a null layout adds nothing and
    // logs nothing.
    if(layout != null && ((MivorioActivity)activity).showAds()) {
      layout.addView(new PlaceholderAdNetwork.Banner(activity));
      FlurryEvents.logBannerAdView();
    }
  }

  static InterstitialHelperBase getInterstitial() {
    if(interstitial == null) {
      interstitial = new InterstitialHelper();
      interstitial.load();
    }

    return interstitial;
  }

  /**
   * An interstitial has run its action: the next one is requested.
   */
  static void onInterstitialDone() {
    getInterstitial().load();
  }
}
