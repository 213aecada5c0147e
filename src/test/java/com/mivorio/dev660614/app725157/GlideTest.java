/*
 * Robolectric tests, with native graphics, of ColorFilterTransition and of the app's Glide setup.
 * They check how a loaded drawable is shown, filtered, started and wrapped, and which bitmap
 * format Glide decodes to.
 */
package com.mivorio.dev660614.app725157;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideTest {
  /**
   * A drawable of the given size that records its colour filter and whether it was started.
   */
  private static final class RecordingDrawable extends GlideDrawable {
    final int width;
    final int height;
    final boolean animated;
    /**
     * The last filter set on the drawable; null until one is set.
     */
    ColorFilter filter;
    boolean started;

    RecordingDrawable(int width, int height, boolean animated) {
      this.width = width;
      this.height = height;
      this.animated = animated;
    }

    @Override
    public boolean isAnimated() {
      return this.animated;
    }

    @Override
    public void setLoopCount(int loopCount) {
    }

    @Override
    public void start() {
      this.started = true;
    }

    @Override
    public void stop() {
      this.started = false;
    }

    @Override
    public boolean isRunning() {
      return this.started;
    }

    @Override
    public int getIntrinsicWidth() {
      return this.width;
    }

    @Override
    public int getIntrinsicHeight() {
      return this.height;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
      this.filter = colorFilter;
    }

    @Override
    public int getOpacity() {
      return PixelFormat.OPAQUE;
    }
  }

  private static ImageView view(int width, int height) {
    ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    // layout sets the view's bounds directly, so its width and height are known without a parent
    // or a measure pass.
    view.layout(0, 0, width, height);
    return view;
  }

  @Test
  public void aLoadedDrawableGetsTheColourMatrixAndLaterMatricesReachIt() {
    ImageView view = view(100, 50);
    ColorFilterTransition target = new ColorFilterTransition(view, new ColorMatrix());
    RecordingDrawable drawable = new RecordingDrawable(40, 40, true);

    target.onResourceReady(drawable, null);

    assertSame(drawable, view.getDrawable());
    assertTrue(drawable.filter != null);
    // An animated drawable must be running once it is shown.
    assertTrue(drawable.started);

    ColorFilter first = drawable.filter;
    ColorMatrix grey = new ColorMatrix();
    grey.setSaturation(0f);
    target.setColorMatrix(grey);
    // A new matrix gives a new filter object on the same drawable, and the view keeps that
    // drawable.
    assertNotSame(first, drawable.filter);
    assertSame(drawable, view.getDrawable());
  }

  @Test
  public void aNearSquareStillImageInANearSquareViewIsWrappedToTheViewsWidth() {
    // Aspect ratios near 1 on both sides: 100/98 ≈ 1.02 for the view and 50/49 ≈ 1.02 for the
    // image.
    ImageView view = view(100, 98);
    ColorFilterTransition target = new ColorFilterTransition(view, null);

    target.onResourceReady(new RecordingDrawable(50, 49, false), null);

    assertTrue(view.getDrawable() instanceof SquaringDrawable);
    // The wrapper takes the view's width, 100, in place of the image's 50.
    assertEquals(100, view.getDrawable().getIntrinsicWidth());
  }

  @Test
  public void glideBuiltFromTheManifestDecodesAsArgb8888() throws Exception {
    final Bitmap[] loaded = new Bitmap[1];
    // Glide.with builds the library's singleton on first use, from the configuration declared in
    // the manifest.
    Glide.with(RuntimeEnvironment.getApplication())
        .load(Uri.parse("file:///android_asset/Gallery120404/gallery_725157_660614_120404/photo_01.jpg"))
        .asBitmap().into(new SimpleTarget<Bitmap>(64, 48) {
          @Override
          public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
            loaded[0] = resource;
          }
        });
    Await.until(() -> loaded[0] != null);

    // The bitmap format comes from that configuration rather than from this request.
    assertEquals(Bitmap.Config.ARGB_8888, loaded[0].getConfig());
  }
}
