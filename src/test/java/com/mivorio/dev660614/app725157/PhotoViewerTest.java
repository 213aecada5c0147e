/*
 * Robolectric tests of the photo viewer screen, Gallery120404_Content. They cover opening at the
 * page named by the "index_position" extra, paging, turning captions on and off from the options
 * menu, keeping the caption state when the screen is re-created, and the up button. Each test
 * builds a resumed activity, reaches a page's view through the activity's pager adapter, and reads
 * either that view's caption area or the centre pixel of its loaded bitmap. Native graphics mode
 * is on so that bitmaps hold real pixels that can be sampled. Checks on a photo go through
 * Await.until because the photo may not be in place when setup returns.
 */
package com.mivorio.dev660614.app725157;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {
  /**
   * The colour expected at the centre of the photo at position 2, the page titled "Blue diamond"
   * in the first test.
   */
  private static final int BLUE = 0xFF1976D2;

  /**
   * setup() takes the activity through create, start and resume. The controller is returned rather
   * than the activity so that a test can call recreate() on it.
   */
  private static ActivityController<Gallery120404_Content> open(Intent intent) {
    return Robolectric.buildActivity(Gallery120404_Content.class, intent).setup();
  }

  private static View page(Gallery120404_Content activity, int position) {
    // Asks the activity's pager adapter for the item at this position and takes the fragment's
    // view. The cast assumes the adapter only yields PhotoViewerFragment.
    return ((PhotoViewerFragment)activity.pagerAdapter.instantiateItem(activity.pager, position)).getView();
  }

  /**
   * Whether the page shows the placeholder photo whose shape, at its centre, has this colour.
   */
  private static boolean shows(View page, int colour) {
    // The cast assumes the image view holds a BitmapDrawable. A null drawable means no photo yet,
    // so this returns false and the caller can try again.
    BitmapDrawable drawable = (BitmapDrawable)((ImageView)page.findViewById(R.id.photo)).getDrawable();
    if(drawable == null) {
      return false;
    }

    // Samples the exact centre; for a 200x100 bitmap that is pixel (100, 50).
    int pixel = drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() / 2);
    // Each of red, green and blue must be within 15 of the target, and alpha is not compared. For
    // BLUE (25, 118, 210) a pixel of (40, 118, 210) passes and (45, 118, 210) fails.
    return Math.abs(Color.red(pixel) - Color.red(colour)) < 16 && Math.abs(Color.green(pixel) - Color.green(colour)) < 16 && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 16;
  }

  private static int captionVisibility(View page) {
    // Returns View.VISIBLE, INVISIBLE or GONE; the tests compare against VISIBLE and GONE.
    return page.findViewById(R.id.caption_area).getVisibility();
  }

  @Test
  public void opensAtIndexPositionShowingThatPhoto() throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery120404_Content.class).putExtra("index_position", 2);
    Gallery120404_Content activity = open(intent).get();

    // The pager must already be at the requested index when setup returns, without idling the
    // looper.
    assertEquals(2, activity.pager.getCurrentItem());
    final View page = page(activity, 2);
    // The title is checked directly, while the photo check below may need several tries.
    assertEquals("Blue diamond", ((TextView)page.findViewById(R.id.title)).getText().toString());
    Await.until(() -> shows(page, BLUE));
  }

  @Test
  public void pagingLoadsThatPagesPhoto() throws Exception {
    // No extras, so the viewer starts at its first page.
    Gallery120404_Content activity = open(new Intent()).get();

    activity.pager.showPage(2, false);
    // Runs whatever the page change posted to the main looper before the current item and the page
    // are read.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(2, activity.pager.getCurrentItem());
    final View page = page(activity, 2);
    Await.until(() -> shows(page, BLUE));
  }

  @Test
  public void captionsItemFlipsTheCaptionOnEveryLivePage() {
    Gallery120404_Content activity = open(new Intent().putExtra("index_position", 1)).get();
    // Starting at 1 makes pages 0, 1 and 2 the current page and both neighbours, and the test
    // expects all three to exist. Captions start hidden on every one of them.
    for(int position = 0; position < 3; position++) {
      assertEquals(View.GONE, captionVisibility(page(activity, position)));
    }

    // The first press shows the caption on every page at once, with no looper idling needed.
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
    for(int position = 0; position < 3; position++) {
      assertEquals(View.VISIBLE, captionVisibility(page(activity, position)));
    }

    // The current page fades its caption out and hides it when the fade ends.
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
    // Advances the main looper's clock by two seconds so that the fade finishes and its end hides
    // the current page's caption. The neighbours must be hidden as well.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    for(int position = 0; position < 3; position++) {
      assertEquals(View.GONE, captionVisibility(page(activity, position)));
    }
  }

  @Test
  public void captionStateSurvivesRecreationAndAMissingIndexStaysOnTheFirstPage() {
    ActivityController<Gallery120404_Content> controller = open(new Intent());
    // With no index extra the viewer stays on page 0.
    assertEquals(0, controller.get().pager.getCurrentItem());

    // Captions start hidden; a re-created screen without the saved state would show them.
    Gallery120404_Content recreated = controller.recreate().get();
    // Lets the re-created pages finish the work they posted before their captions are read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, captionVisibility(page(recreated, 0)));

    // Turns captions on, so the next re-creation has to bring back the visible state rather than
    // the default.
    recreated.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
    recreated = controller.recreate().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, captionVisibility(page(recreated, 0)));
    // Page 1 is checked as well as page 0, so the restored state must reach the neighbour too, not
    // only the current page.
    assertEquals(View.VISIBLE, captionVisibility(page(recreated, 1)));
  }

  @Test
  public void theUpButtonOfThePinnedDetailScreenGoesBackToTheIndex() {
    Gallery120404_Content activity = open(new Intent()).get();
    assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());

    // Simulates pressing the action bar's home (up) button.
    shadowOf(activity).clickMenuItem(android.R.id.home);

    Intent up = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery120404.class.getName(), up.getComponent().getClassName());
    // Masks the flags, so other flags may also be set; only CLEAR_TOP is required.
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
  }
}
