/*
 * Robolectric shadow for FlurryAgent. While it is in use, calls to these static methods run this
 * code instead of the SDK. All state is kept in static fields, so it is shared by every screen
 * that calls in during a run.
 */
package com.mivorio.dev660614.app725157;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryEventRecordStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics SDK as the tests see it. With no API key the real SDK starts no session, so this
 * counts the screens' session starts, calls the listeners when the first one starts, and keeps the
 * events and session properties that the app logs.
 */
@Implements(FlurryAgent.class)
public class ShadowFlurryAgent {
  static final List<String> events = new ArrayList<String>();
  static final Map<String, String> properties = new HashMap<String, String>();
  static int starts;
  private static final List<FlurryAgentListener> listeners = new ArrayList<FlurryAgentListener>();

  @Implementation
  protected static void registerListener(FlurryAgentListener listener) {
    listeners.add(listener);
  }

  @Implementation
  protected static void onStartSession(Context context) {
    // The post-increment compares the old count, so listeners are told only when the count goes
    // from 0 to 1. A second screen starting only raises the count.
    if(starts++ == 0) {
      for(FlurryAgentListener listener : listeners) {
        listener.onSessionStarted();
      }
    }
  }

  @Implementation
  protected static void onEndSession(Context context) {
    // Session properties are dropped only when the last open session ends. Logged events are never
    // cleared here.
    if(--starts == 0) {
      properties.clear();
    }
  }

  @Implementation
  protected static boolean isSessionActive() {
    return starts > 0;
  }

  @Implementation
  protected static void addSessionProperty(String name, String value) {
    properties.put(name, value);
  }

  @Implementation
  protected static FlurryEventRecordStatus logEvent(String event, Map<String, String> params) {
    // Records the event name followed by the map's toString, for example "Share {photo=1}".
    events.add(event + " " + params);
    return FlurryEventRecordStatus.kFlurryEventRecorded;
  }
}
