/*
 * Reports which ways of setting a wallpaper the platform offers, and opens the system picker when
 * that is needed.
 */
package com.mivorio.dev660614.app725157;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform offers for setting a wallpaper.
 */
final class WallpaperSupport {
  /**
   * WallpaperManager came with API 5; before it no wallpaper can be set.
   */
  static boolean isUnavailable() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
  }

  /**
   * Old platforms stream the asset straight into WallpaperManager instead of offering a chooser.
   */
  static boolean useChooser() {
    // Always false, so callers never take the chooser path.
    return false;
  }

  /**
   * The platform's own wallpaper picker, the fallback when no app takes the "set as" chooser, is
   * there on every API level.
   */
  static boolean hasFallback() {
    return true;
  }

  static void showFallback(Activity activity) {
    // Throws ActivityNotFoundException if no app handles ACTION_SET_WALLPAPER.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
