/*
 * Starts another screen behind an interstitial ad, through the interstitial that AdManager holds.
 */
package com.mivorio.dev660614.app725157;

import android.app.Activity;
import android.content.Intent;

final class IntentLauncher {
  /**
   * Starts the intent through AdManager's interstitial, which runs it as its timing says, and shows
   * the ad where one is loaded.
   */
  static void launch(final Activity activity, final Intent intent) {
    InterstitialHelperBase interstitial = AdManager.getInterstitial();
    boolean loaded = interstitial.showWithCallback(new Runnable() {
      @Override
      public final void run() {
        activity.startActivity(intent);
      }
    });
    // When no ad is loaded, showWithCallback has already run the launch itself, so no ad is shown.
    if(loaded) {
      interstitial.showAd(activity);
    }
  }
}
