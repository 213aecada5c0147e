package com.mivorio.dev660614.app725157;

import java.util.HashMap;
import java.util.Map;

/**
 * Each event is sent only when the same check that isEnabled reports is true; otherwise these
 * calls do nothing.
 */
public final class FlurryEvents {

    private static final String _PACKAGE_NAME = "com.mivorio.dev660614.app725157";

    public static boolean isEnabled() {
        return com.flurry.android.a.a();
    }

    /**
     * A null or empty pageID is left out, so the event then carries only package_name.
     */
    public static void logPageView(String pageID) {
        if (com.flurry.android.a.a()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("package_name", _PACKAGE_NAME);
            if (pageID != null && !pageID.equals("")) params.put("activity_type", pageID);
            com.flurry.android.a.a("page_view", params);
        }
    }

    public static void endSession() {
        if (com.flurry.android.a.a()) {
            com.flurry.android.a.b();
        }
    }

    public static void logBannerAdView() {
        if (com.flurry.android.a.a()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("package_name", _PACKAGE_NAME);
            com.flurry.android.a.a("banner_ad", params);
        }
    }
}
