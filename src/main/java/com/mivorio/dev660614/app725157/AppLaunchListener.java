package com.mivorio.dev660614.app725157;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements com.flurry.android.FlurryAgentListener {
    AppLaunchListener() {

    }

    /**
     * Adds package_name to the session's properties, then logs app_launch carrying the same
     * package name.
     */
    @Override
    public final void onSessionStarted() {
        com.flurry.android.FlurryAgent.addSessionProperty("package_name", "com.mivorio.dev660614.app725157");
        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev660614.app725157");
        com.flurry.android.FlurryAgent.logEvent("app_launch", params);
    }
}
