/*
 * Adapts the ad network's interstitial to InterstitialHelperBase: loading, showing and readiness
 * all go to one network object, and the timing is fixed.
 */
package com.mivorio.dev660614.app725157;

import android.app.Activity;

import adnetwork.PlaceholderAdNetwork;

/**
 * AdManager's interstitial: a launch waits for the ad to be dismissed or to fail.
 */
final class InterstitialHelper extends InterstitialHelperBase {
  private final PlaceholderAdNetwork.Interstitial interstitial = new PlaceholderAdNetwork.Interstitial();

  @Override
  protected int getAdState() {
    return CallbackTiming.ON_DISMISS_OR_FAIL;
  }

  @Override
  protected boolean isReady() {
    // Ready means loaded; no other condition is checked.
    return this.isLoaded();
  }

  @Override
  protected void load() {
    this.interstitial.load();
  }

  @Override
  protected boolean isLoaded() {
    return this.interstitial.isLoaded();
  }

  @Override
  protected boolean showAd(Activity activity) {
    // Returns whatever the network reports for the show.
    return this.interstitial.show(activity);
  }
}
