/*
 * Robolectric tests of the analytics events that screens log, where banners go, when the
 * interstitial runs its action and how many loads it requests, and the audio receiver's paused
 * state. A shadow of the analytics agent records events and properties in static lists, so each
 * test clears them first. After each test AdManager's interstitial is reset, so one set by a test
 * does not reach the next.
 */
package com.mivorio.dev660614.app725157;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Instruments the analytics package so the shadow takes over the agent's static calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFlurryAgent.class, instrumentedPackages = "com.flurry.android")
public class AnalyticsAndAdsTest {
  /**
   * An interstitial whose ad is loaded or not as the test says, counting the loads that AdManager
   * requests.
   */
  private static final class TestInterstitial extends InterstitialHelperBase {
    /**
     * The CallbackTiming value that getAdState reports.
     */
    final int timing;
    final boolean loaded;
    /**
     * How many times load was called since construction.
     */
    int loads;

    TestInterstitial(int timing, boolean loaded) {
      this.timing = timing;
      this.loaded = loaded;
    }

    @Override
    protected int getAdState() {
      return this.timing;
    }

    @Override
    protected boolean isReady() {
      return this.loaded;
    }

    @Override
    protected void load() {
      this.loads++;
    }

    @Override
    protected boolean isLoaded() {
      return this.loaded;
    }

    @Override
    protected boolean showAd(Activity activity) {
      return this.loaded;
    }
  }

  @Before
  public void endSessions() {
    // The analytics session is static and outlives the screens of earlier tests.
    ShadowFlurryAgent.starts = 0;
    ShadowFlurryAgent.events.clear();
    ShadowFlurryAgent.properties.clear();
  }

  @After
  public void restoreTheInterstitial() {
    // Cleared so the next use of AdManager creates a fresh interstitial instead of reusing one a
    // test set.
    AdManager.interstitial = null;
  }

  private static List<String> events() {
    return ShadowFlurryAgent.events;
  }

  @Test
  public void aScreenLogsAppLaunchAndPageViewAndEndsTheSessionWhenItStops() {
    // setup runs create, start and resume, so the launch listener and onStart have already logged.
    ActivityController<Gallery120404> screen = Robolectric.buildActivity(Gallery120404.class).setup();

    List<String> events = events();
    // The launch event comes first, from the listener registered in MivorioActivity's static
    // block, and the package name is also set as a session property.
    assertEquals("app_launch {package_name=com.mivorio.dev660614.app725157}", events.get(0));
    assertEquals("com.mivorio.dev660614.app725157", ShadowFlurryAgent.properties.get("package_name"));
    assertTrue(events.toString(), events.get(1).startsWith("page_view {"));
    assertTrue(events.get(1).contains("package_name=com.mivorio.dev660614.app725157"));
    assertTrue(events.get(1).contains("activity_type=Photo Index"));

    // Stopping the screen ends the session, which turns event logging off.
    screen.pause().stop();
    assertFalse(FlurryEvents.isEnabled());
  }

  @Test
  public void withNoSessionNoEventIsLogged() {
    // Neither call reaches the agent while no session is active.
    FlurryEvents.logPageView("Photo");
    FlurryEvents.logBannerAdView();

    assertTrue(events().isEmpty());
  }

  @Test
  public void theViewerShowsOneBannerAndTheIndexNone() {
    Activity index = Robolectric.buildActivity(Gallery120404.class).setup().get();
    Activity viewer = Robolectric.buildActivity(Gallery120404_Content.class).setup().get();

    // The index adds no banner; the viewer's layout holds one, and exactly one banner event is
    // logged across both screens.
    assertEquals(0, ((LinearLayout)index.findViewById(R.id.contentAdLayout)).getChildCount());
    assertEquals(1, ((LinearLayout)viewer.findViewById(R.id.contentAdLayout)).getChildCount());
    int banners = 0;
    for(String event : events()) {
      banners += event.startsWith("banner_ad ") ? 1 : 0;
    }

    assertEquals(1, banners);
  }

  @Test
  public void showWithCallbackRunsTheActionAtItsTimingAndReportsDone() {
    final int[] runs = new int[1];
    Runnable action = new Runnable() {
      @Override
      public void run() {
        runs[0]++;
      }
    };

    // Runs at once, and once only, before the ad or right after showing it.
    for(int timing : new int[]{CallbackTiming.BEFORE_SHOW, CallbackTiming.AFTER_SHOW}) {
      TestInterstitial interstitial = new TestInterstitial(timing, true);
      AdManager.interstitial = interstitial;
      runs[0] = 0;
      // Each timing gets a fresh interstitial, so the one load counted is the one showWithCallback
      // requested.
      assertTrue(interstitial.showWithCallback(action));
      assertEquals(1, runs[0]);
      assertEquals(1, interstitial.loads);
    }

    // Waits for the dismissal; a failure runs it only for ON_DISMISS_OR_FAIL.
    TestInterstitial onDismiss = new TestInterstitial(CallbackTiming.ON_DISMISS, true);
    AdManager.interstitial = onDismiss;
    runs[0] = 0;
    onDismiss.showWithCallback(action);
    assertEquals(0, runs[0]);
    assertEquals(0, onDismiss.loads);
    onDismiss.onAdFailed();
    assertEquals(0, runs[0]);
    onDismiss.onAdDismissed();
    assertEquals(1, runs[0]);
    assertEquals(2, onDismiss.loads);

    TestInterstitial onFail = new TestInterstitial(CallbackTiming.ON_DISMISS_OR_FAIL, true);
    AdManager.interstitial = onFail;
    onFail.showWithCallback(action);
    onFail.onAdFailed();
    // runs is not reset before this block, so 2 means the failure ran the action once more.
    assertEquals(2, runs[0]);
    assertEquals(1, onFail.loads);

    // With no ad loaded, every timing runs the action at once.
    TestInterstitial unloaded = new TestInterstitial(CallbackTiming.ON_DISMISS, false);
    AdManager.interstitial = unloaded;
    assertFalse(unloaded.showWithCallback(action));
    // 3 counts on from the earlier runs: with no ad loaded the action ran at once, and one load
    // was still requested.
    assertEquals(3, runs[0]);
    assertEquals(1, unloaded.loads);
  }

  @Test
  public void theReceiverKeepsThePausedItemOnlyWhileAudioPausedIsSet() {
    // The receiver clears the current item only while audioPaused is set, and then resets the
    // flag.
    InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
    // The extra carries the name of the Paused state.
    Intent paused = new Intent("").putExtra("", PlaybackStates.State.Paused.name());
    AudioItem item = new AudioItem();

    InterstitialHelperBase.currentAudio = item;
    InterstitialHelperBase.audioPaused = false;
    receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
    // With the flag clear, the same intent leaves the item in place.
    assertSame(item, InterstitialHelperBase.currentAudio);

    InterstitialHelperBase.audioPaused = true;
    receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
    assertNull(InterstitialHelperBase.currentAudio);
    assertFalse(InterstitialHelperBase.audioPaused);
  }
}
