/*
 * Finds the running screen's class name in the activity_000_classes string array resource, by list
 * position.
 */
package com.mivorio.dev660614.app725157;

import android.content.Context;

import java.util.Arrays;

final class AppConfig {
  /**
   * The screen's index in activity_000_classes, or -1 when it is not listed.
   */
  static int getId(Context context) {
    return Arrays.asList(context.getResources().getStringArray(R.array.activity_000_classes)).indexOf(context.getClass().getName());
  }
}
