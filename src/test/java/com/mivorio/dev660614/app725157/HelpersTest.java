/*
 * Robolectric tests, with native graphics, of the small helpers: the background bitmap loader's
 * cache and delivery, the colour maths, the flag bit, the animation starter, and the texture
 * limits that bound decoded photos. Every load uses the photos packaged under one asset folder.
 */
package com.mivorio.dev660614.app725157;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {
  /**
   * Asset folder of the packaged gallery, with its trailing slash.
   */
  private static final String FOLDER = "Gallery120404/gallery_725157_660614_120404/";

  @Test
  public void asyncBitmapLoaderDeliversAMissLaterAndAHitAtOnce() throws Exception {
    AsyncBitmapLoader loader = AsyncBitmapLoader.create(RuntimeEnvironment.getApplication());
    final List<BitmapDrawable> results = new ArrayList<BitmapDrawable>();
    final List<Thread> threads = new ArrayList<Thread>();
    AsyncBitmapLoader.LoadCallback callback = new AsyncBitmapLoader.LoadCallback() {
      @Override
      public void onBitmapLoaded(BitmapDrawable bmp) {
        results.add(bmp);
        threads.add(Thread.currentThread());
      }
    };

    // A miss returns null and hands the bitmap to the callback later, on the thread that runs the
    // main looper.
    assertNull(loader.load(FOLDER + "thumb_01.jpg", callback));
    Await.until(() -> results.size() == 1);
    assertSame(Thread.currentThread(), threads.get(0));
    assertEquals(160, results.get(0).getBitmap().getWidth());

    // The second load of the same path is a hit: it returns the cached bitmap at once and does not
    // call back, so results still holds one entry.
    BitmapDrawable hit = loader.load(FOLDER + "thumb_01.jpg", callback);
    assertSame(results.get(0).getBitmap(), hit.getBitmap());
    assertEquals(1, results.size());
  }

  @Test
  public void aLoadMadeAsTheWorkerEndsIsStillDelivered() throws Exception {
    // The worker posts its callback just before it finds its queue empty, so a load made as soon
    // as the callback runs often comes while that thread is ending.
    for(int i = 0; i < 100; i++) {
      final List<BitmapDrawable> results = new ArrayList<BitmapDrawable>();
      AsyncBitmapLoader loader = AsyncBitmapLoader.create(RuntimeEnvironment.getApplication());
      loader.load(FOLDER + "thumb_01.jpg", results::add);
      // Runs the looper until the first callback arrives, for up to 10 seconds.
      for(long end = System.currentTimeMillis() + 10000; results.isEmpty() && System.currentTimeMillis() < end; ) {
        shadowOf(Looper.getMainLooper()).idle();
      }

      // Made right after the callback, while the worker may be ending; it must still be delivered.
      loader.load(FOLDER + "thumb_02.jpg", results::add);
      Await.until(() -> results.size() == 2);
    }
  }

  @Test
  public void anAssetThatCannotBeReadGivesNoCallback() throws Exception {
    final List<BitmapDrawable> results = new ArrayList<BitmapDrawable>();
    AsyncBitmapLoader loader = AsyncBitmapLoader.create(RuntimeEnvironment.getApplication());

    assertNull(loader.load(FOLDER + "missing.jpg", results::add));
    // About 200 ms of looper runs, long enough for a failed read to have called back had it done
    // so.
    for(int i = 0; i < 20; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }

    assertTrue(results.isEmpty());
  }

  @Test
  public void colorUtilsFollowTheirRules() {
    double[] lab = {50.0, 2.6772, -79.7751};
    // Identical colours are 0 apart.
    assertEquals(0.0, ColorUtils.ciede2000Distance(lab, lab), 0.0);
    // The first pair of Sharma, Wu and Dalal's CIEDE2000 test data.
    assertEquals(2.0425, ColorUtils.ciede2000Distance(lab, new double[]{50.0, 0.0, -82.7485}), 1e-4);

    // A half-transparent input comes back opaque, and green 200 becomes 160.
    int darker = ColorUtils.darken(Color.argb(0x80, 100, 200, 50));
    assertEquals(0xFF, Color.alpha(darker));
    assertEquals(160, Color.green(darker));

    // For greys the dark boundary lies between 129 and 131; pure green counts as light.
    assertTrue(ColorUtils.isDark(Color.rgb(129, 129, 129)));
    assertFalse(ColorUtils.isDark(Color.rgb(131, 131, 131)));
    assertFalse(ColorUtils.isDark(Color.GREEN));
  }

  @Test
  public void flagUtilsTestsTheBitOfValue8() {
    // 12 is 8 + 4 and has the 8 bit; 4 lacks it.
    assertTrue(FlagUtils.isFlagSet(12));
    assertFalse(FlagUtils.isFlagSet(4));
  }

  @Test
  public void animationStarterStartsOnlyOnALiveVisibleView() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    View visible = new View(activity);
    View gone = new View(activity);
    gone.setVisibility(View.GONE);
    Animation fade = new AlphaAnimation(0f, 1f);

    new AnimationStarter(visible, fade).run();
    new AnimationStarter(gone, fade).run();
    // A null animation is skipped without throwing.
    new AnimationStarter(visible, null).run();

    assertSame(fade, visible.getAnimation());
    // The gone view gets no animation.
    assertNull(gone.getAnimation());
  }

  @Test
  public void textureLimitsAreRecordedOnceAndDecodedPhotosFitThem() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Built with an empty attribute set, the way an XML layout would build it.
    MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(context, Robolectric.buildAttributeSet().build());
    // A canvas that reports hardware acceleration and a 64x32 bitmap limit.
    Canvas hardware = new Canvas() {
      @Override
      public boolean isHardwareAccelerated() {
        return true;
      }

      @Override
      public int getMaximumBitmapWidth() {
        return 64;
      }

      @Override
      public int getMaximumBitmapHeight() {
        return 32;
      }
    };
    try {
      assertFalse(layout.willNotDraw());
      // onDraw records the limits and then turns drawing off, so later draw passes skip it.
      layout.onDraw(hardware);
      assertEquals(64, TextureLimits.maxWidth);
      assertEquals(32, TextureLimits.maxHeight);
      assertTrue(layout.willNotDraw());

      // 640x480 scaled to fit 64x32 keeps its aspect ratio.
      Bitmap photo = ImageUtils.decodeBitmap(context.getAssets().open(FOLDER + "photo_01.jpg"));
      // The scale is min(64/640, 32/480) = 0.0667, so 640 becomes 42.67, truncated to 42, and 480
      // becomes 32.
      assertEquals(42, photo.getWidth());
      assertEquals(32, photo.getHeight());
    } finally {
      // The limits are static and would shrink photos in later tests, so they go back to 0, which
      // means not recorded.
      TextureLimits.maxWidth = 0;
      TextureLimits.maxHeight = 0;
    }
  }
}
