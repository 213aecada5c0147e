/*
 * Plain int constants from 0 to 3 that an interstitial returns from getAdState to choose when its
 * action runs.
 */
package com.mivorio.dev660614.app725157;

/**
 * When InterstitialHelperBase runs its pending action: before the ad, right after showing it, once
 * it is dismissed, or once it is dismissed or fails.
 */
final class CallbackTiming {
  static final int BEFORE_SHOW = 0;
  static final int AFTER_SHOW = 1;
  static final int ON_DISMISS = 2;
  static final int ON_DISMISS_OR_FAIL = 3;
}
