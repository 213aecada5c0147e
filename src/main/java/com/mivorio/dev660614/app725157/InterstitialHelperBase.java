/*
 * Base for interstitial ad helpers that run one deferred action at a point chosen by getAdState:
 * before the ad is shown, after it is shown, when it is dismissed, or when it is dismissed or
 * fails. Subclasses supply loading, readiness and display; the final methods here decide when the
 * action runs and report completion to AdManager. The static fields hold audio state shared by all
 * helpers, updated by the nested receiver.
 */
package com.mivorio.dev660614.app725157;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
  boolean adsEnabled = true;
  private Runnable pendingAction;
  static Context appContext;
  static AudioItem currentAudio;
  static boolean audioPaused;
  static AudioServiceReceiver audioReceiver;

  protected abstract int getAdState();

  protected abstract boolean isReady();

  protected abstract void load();

  /**
   * Stores the action, then runs it at once for BEFORE_SHOW, for AFTER_SHOW, or whenever nothing
   * is loaded; the return value is isLoaded. In other states the action waits for onAdDismissed or
   * onAdFailed.
   */
  public final boolean showWithCallback(Runnable action) {
    this.pendingAction = action;
    if(this.getAdState() == CallbackTiming.BEFORE_SHOW) {
      this.runPendingAction();
      AdManager.onInterstitialDone();
    }

    boolean loaded = this.isLoaded();
    if(!loaded || this.getAdState() == CallbackTiming.AFTER_SHOW) {
      this.runPendingAction();
      AdManager.onInterstitialDone();
    }

    return loaded;
  }

  /**
   * Clearing after the run means each stored action runs at most once, even when several paths
   * call this.
   */
  private void runPendingAction() {
    if(this.pendingAction != null) {
      this.pendingAction.run();
      this.pendingAction = null;
    }

  }

  /**
   * The action runs here only for ON_DISMISS and ON_DISMISS_OR_FAIL; AdManager is told the
   * interstitial is done in every case.
   */
  protected final void onAdDismissed() {
    if(this.getAdState() == CallbackTiming.ON_DISMISS || this.getAdState() == CallbackTiming.ON_DISMISS_OR_FAIL) {
      this.runPendingAction();
    }

    AdManager.onInterstitialDone();
  }

  protected void onAdClosed() {
  }

  /**
   * Only ON_DISMISS_OR_FAIL runs the action on failure; with ON_DISMISS a failed ad leaves it
   * stored until another call replaces or runs it.
   */
  protected final void onAdFailed() {
    if(this.getAdState() == CallbackTiming.ON_DISMISS_OR_FAIL) {
      this.runPendingAction();
    }

    AdManager.onInterstitialDone();
  }

  protected abstract boolean isLoaded();

  protected abstract boolean showAd(Activity activity);

  public static class AudioServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if(intent != null && "".equals(intent.getAction())) {
        String state = intent.getStringExtra("");
        switch(PlaybackStates.State.valueOf(state)) {
          default:
            break;
          // Acts only while audioPaused is set: it stores the broadcast's audio item and clears
          // the flag, so later Paused broadcasts change nothing until the flag is raised again.
          case Paused:
            if(InterstitialHelperBase.audioPaused) {
              InterstitialHelperBase.currentAudio = (AudioItem)intent.getParcelableExtra("");
              InterstitialHelperBase.audioPaused = false;
            }
        }
      }

    }
  }
}
