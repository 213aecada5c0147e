/*
 * Stand-in for the ad network, which is not rebuilt here and is never reached. Its banner is a
 * placeholder that shows where an ad goes; its interstitial never fills.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class PlaceholderAdNetwork {
  public static final class Banner extends TextView {
    public Banner(Context context) {
      super(context);
      this.setText("Ad");
      this.setGravity(Gravity.CENTER);
      this.setTextColor(Color.BLACK);
      this.setBackgroundColor(0xFFFFD54F);
      this.setMinHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
    }
  }

  public static final class Interstitial {
    /**
     * Requests an ad; with no network none ever arrives.
     */
    public void load() {
    }

    public boolean isLoaded() {
      return false;
    }

    public boolean show(Activity activity) {
      return false;
    }
  }
}
