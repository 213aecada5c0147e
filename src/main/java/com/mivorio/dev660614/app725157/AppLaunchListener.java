package com.mivorio.dev660614.app725157;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements com.flurry.android.b {
    AppLaunchListener() {

    }

    /**
     * Sets package_name through the two-argument call, then logs app_launch carrying the same
     * package name.
     */
    @Override
    public final void a() {
        com.flurry.android.a.a("package_name", "com.mivorio.dev660614.app725157");
        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev660614.app725157");
        com.flurry.android.a.a("app_launch", params);
    }
}
