/*
 * Stand-in for the licensing service, which can't be had here. Every check is refused: there is
 * no key and nothing passes it.
 */
package com.mivorio.dev660614.app725157;

import android.content.Context;

public final class LicenseHelper {
  public boolean check(Context context, String key) {
    return false;
  }
}
