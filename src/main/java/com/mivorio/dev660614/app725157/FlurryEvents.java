/*
 * Static helpers that send page-view and banner-ad events to Flurry Analytics, each tagged with
 * the app's package name, and end the current session.
 */
package com.mivorio.dev660614.app725157;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Each event is sent only while an analytics session is active, as isEnabled reports; otherwise
 * these calls do nothing.
 */
public final class FlurryEvents {

    private static final String _PACKAGE_NAME = "com.mivorio.dev660614.app725157";

    /**
     * Reports whether a Flurry session is active; the other methods test the same condition.
     */
    public static boolean isEnabled() {
        return com.flurry.android.FlurryAgent.isSessionActive();
    }

    public static void logPageView(String pageID) {
        if (com.flurry.android.FlurryAgent.isSessionActive()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("package_name", _PACKAGE_NAME);
            // activity_type is added only for a non-empty id, so null or "" sends package_name
            // alone.
            if (pageID != null && !pageID.equals("")) params.put("activity_type", pageID);
            com.flurry.android.FlurryAgent.logEvent("page_view", params);
        }
    }

    public static void endSession(Context context) {
        if (com.flurry.android.FlurryAgent.isSessionActive()) {
            // With no active session nothing is ended, so repeated calls do nothing extra.
            com.flurry.android.FlurryAgent.onEndSession(context);
        }
    }

    public static void logBannerAdView() {
        if (com.flurry.android.FlurryAgent.isSessionActive()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("package_name", _PACKAGE_NAME);
            com.flurry.android.FlurryAgent.logEvent("banner_ad", params);
        }
    }
}
