/*
 * Robolectric tests of the index screen: its launcher entry, thumbnails filling in from the
 * background, opening the viewer at a tapped cell, column sizing at two widths, ignoring stale
 * thumbnail loads, and the licence dialog.
 */
package com.mivorio.dev660614.app725157;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
  private static ImageView thumbnail(RecyclerView recycler, int position) {
    // Throws if the position has no laid-out holder, so it suits only cells that are on screen
    // after setup.
    return (ImageView)recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
  }

  @Test
  public void launcherOpensTheIndexAndEveryCellGetsItsThumbnail() throws Exception {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
    // The launcher intent must resolve to the index screen.
    assertEquals(Gallery120404.class.getName(), info.activityInfo.name);

    Gallery120404 activity = Robolectric.buildActivity(Gallery120404.class, launch).setup().get();
    final RecyclerView recycler = (RecyclerView)activity.findViewById(R.id.recycler);
    assertEquals(3, recycler.getAdapter().getItemCount());
    // Thumbnails load in the background, so the test waits until all three cells have a drawable.
    Await.until(() -> thumbnail(recycler, 0).getDrawable() != null && thumbnail(recycler, 1).getDrawable() != null && thumbnail(recycler, 2).getDrawable() != null);
  }

  @Test
  public void tapOpensTheViewerAtThatPhoto() {
    Gallery120404 activity = Robolectric.buildActivity(Gallery120404.class).setup().get();
    RecyclerView recycler = (RecyclerView)activity.findViewById(R.id.recycler);

    recycler.findViewHolderForAdapterPosition(1).itemView.performClick();

    // The tap records the started viewer instead of running it, so its intent can be inspected.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery120404_Content.class.getName(), started.getComponent().getClassName());
    // -1 is the default, so a missing extra fails the test instead of reading as 0.
    assertEquals(1, started.getIntExtra("index_position", -1));
  }

  @Test
  public void columnsFillTheWidthWithWholeThumbnails() {
    // 1080 wide: a third of it gives exactly 3 columns of 360.
    RuntimeEnvironment.setQualifiers("w1080dp-h1920dp-mdpi");
    RecyclerView recycler = (RecyclerView)Robolectric.buildActivity(Gallery120404.class).setup().get().findViewById(R.id.recycler);
    assertEquals(3, ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount());
    assertEquals(360, thumbnail(recycler, 0).getLayoutParams().width);

    // 1000 wide: 1000/333 is not whole, so the count rounds up to 4 columns of 250.
    RuntimeEnvironment.setQualifiers("w1000dp-h1800dp-mdpi");
    recycler = (RecyclerView)Robolectric.buildActivity(Gallery120404.class).setup().get().findViewById(R.id.recycler);
    assertEquals(4, ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount());
    assertEquals(250, thumbnail(recycler, 0).getLayoutParams().width);
  }

  @Test
  public void lateResultForAPathTheCellNoLongerShowsIsIgnored() {
    ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    // The task was started for old.jpg, but the cell has since been retagged new.jpg.
    ImageLoadTask task = new ImageLoadTask(view, "old.jpg");
    view.setTag("new.jpg");

    task.onBitmapLoaded(new BitmapDrawable(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

    assertNull(view.getDrawable());
  }

  @Test
  public void refusedLicenceShowsItsDialogOverTheBuiltScreen() {
    Gallery120404 activity = Robolectric.buildActivity(Gallery120404.class).setup().get();

    // The index's licence check is refused here, as the dialog's message shows.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(activity.getString(R.string.not_licensed), ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
    // The grid is already filled, because the content view is set before the check.
    assertEquals(3, ((RecyclerView)activity.findViewById(R.id.recycler)).getAdapter().getItemCount());

    ((android.support.v7.app.AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the pending main-thread messages so the click's listener has run before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }
}
