/*
 * Stand-in for the analytics SDK, named in the shortened form that the app uses and no registry
 * serves. It keeps one counted session, which each screen starts and ends, and the session's
 * properties, and writes each event to the log. Nothing is sent anywhere.
 */
package com.flurry.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class a {
  private static final String TAG = "Analytics";
  private static final Map<String, String> properties = new HashMap<String, String>();
  private static int starts;

  /**
   * Starts a session, or joins the active one. Only a new session calls the listener.
   */
  public static void startSession(b listener) {
    if(starts++ == 0) {
      Log.i(TAG, "session start");
      listener.a();
    }
  }

  /**
   * Whether a session is active.
   */
  public static boolean a() {
    return starts > 0;
  }

  /**
   * Ends one start of the session; the session ends with the last.
   */
  public static void b() {
    if(starts > 0 && --starts == 0) {
      properties.clear();
      Log.i(TAG, "session end");
    }
  }

  /**
   * Sets a property of the session.
   */
  public static void a(String name, String value) {
    properties.put(name, value);
  }

  public static void a(String event, Map<String, String> params) {
    Log.i(TAG, event + " " + params + " session " + properties);
  }
}
