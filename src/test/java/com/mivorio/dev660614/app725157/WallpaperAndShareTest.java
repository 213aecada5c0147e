/*
 * Robolectric tests of the wallpaper and share actions. On the index screen Gallery120404 they are
 * reached through the first grid cell's long-press context menu, and on the viewer
 * Gallery120404_Content through its options menu or a page's context menu. Group 1 of the context
 * menu sets the wallpaper and group 3 shares. The wallpaper tests check the copy written to the
 * public Pictures folder, the attach-data chooser, the permission request and its result, the
 * fallback to the platform picker, and the success toast. The share tests check that each
 * chooser's stream, read back through the content resolver, matches the asset byte for byte, and
 * that an empty entry shares nothing.
 */
package com.mivorio.dev660614.app725157;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAndShareTest {
  /**
   * The first photo's asset. Wallpaper copies and shared streams are compared with its bytes.
   */
  private static final String PHOTO = "Gallery120404/gallery_725157_660614_120404/photo_01.jpg";
  private Application application;
  private File folder;

  @Before
  public void setUp() {
    this.application = RuntimeEnvironment.getApplication();
    // The folder the wallpaper copies are expected in, set afresh before every test.
    this.folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sonic wallpaper awesome");
  }

  private static byte[] read(InputStream in) throws Exception {
    // Closes the given stream even when reading fails. readAllBytes needs Java 9 or later.
    try(InputStream stream = in) {
      return stream.readAllBytes();
    }
  }

  private static View firstCell(Gallery120404 activity) {
    // findViewHolderForAdapterPosition gives null, and so a NullPointerException here, if no
    // holder is bound at position 0.
    return ((RecyclerView)activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView;
  }

  /**
   * Long-presses the view and picks the context menu's item of that group, as a user would.
   */
  private static void pickFromContextMenu(View view, int group) {
    // The long press must be handled, which opens the context menu.
    assertTrue(view.performLongClick());
    // The cast assumes the latest dialog is the context menu, shown as an AlertDialog with a list.
    ListView list = ((AlertDialog)ShadowDialog.getLatestDialog()).getListView();
    for(int i = 0; i < list.getAdapter().getCount(); i++) {
      // Items are matched by group id rather than by position or title, so changing their order
      // does not affect the test.
      if(((MenuItem)list.getAdapter().getItem(i)).getGroupId() == group) {
        shadowOf(list).performItemClick(i);
        // Runs the work the chosen item posted before the caller makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }

    fail("no item of group " + group);
  }

  @Test
  public void setAsWallpaperCopiesThePhotoAndOffersItToTheAttachDataChooser() throws Exception {
    // With the storage permission granted up front, the action copies at once instead of asking.
    shadowOf(this.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Gallery120404 activity = Robolectric.buildActivity(Gallery120404.class).setup().get();

    pickFromContextMenu(firstCell(activity), 1);

    assertArrayEquals(read(this.application.getAssets().open(PHOTO)), read(new java.io.FileInputStream(new File(this.folder, "wallpaper.jpg"))));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    // The test pins the exact content URI that the attach intent must carry.
    assertEquals("content://media/external/images/media/1", attach.getData().toString());

    // A second set does not overwrite wallpaper.jpg; the next copy is named wallpaper1.jpg.
    pickFromContextMenu(firstCell(activity), 1);
    assertTrue(new File(this.folder, "wallpaper1.jpg").exists());
  }

  @Test
  public void withoutThePermissionItIsRequestedAndOnlyAGrantSetsTheWallpaper() {
    Gallery120404_Content activity = Robolectric.buildActivity(Gallery120404_Content.class).setup().get();
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // No permission has been granted, so the menu item must ask for it with request code 2, the
    // code passed back below.
    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    // Clears earlier starts so that the denied case can expect nothing at all.
    shadowOf(this.application).clearNextStartedActivities();

    activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
    assertNull(shadowOf(activity).getNextStartedActivity());

    // The grant is also recorded in the shadow, so the app finds the permission held if it checks
    // again.
    shadowOf(this.application).grantPermissions(permissions);
    activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void whenNoAppTakesTheChooserThePlatformPickerOpens() {
    shadowOf(this.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Makes startActivity throw ActivityNotFoundException for any intent that nothing resolves, so
    // the chooser launch fails.
    shadowOf(this.application).checkActivities(true);
    ResolveInfo picker = new ResolveInfo();
    picker.activityInfo = new ActivityInfo();
    picker.activityInfo.packageName = "android";
    picker.activityInfo.name = "WallpaperPicker";
    shadowOf(this.application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
    Gallery120404 activity = Robolectric.buildActivity(Gallery120404.class).setup().get();

    pickFromContextMenu(firstCell(activity), 1);

    assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void wallpaperChangedShowsTheSuccessToastOncePerSet() {
    shadowOf(this.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER);
    Gallery120404_Content activity = Robolectric.buildActivity(Gallery120404_Content.class).setup().get();
    Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);

    // Before Gingerbread the photo is streamed straight into WallpaperManager.
    int sdk = Build.VERSION.SDK_INT;
    // SDK_INT is set to 8 only for the click and restored in finally, so later code and tests see
    // the real level again.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8);
    try {
      shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    // Two broadcasts follow a single set, and exactly one toast must appear, so the second
    // broadcast must not show another.
    this.application.sendBroadcast(changed);
    this.application.sendBroadcast(changed);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
  }

  /**
   * Makes the activity's first photo entry empty. Resources give such an entry as a string of
   * their own, not as the "" literal.
   */
  private static void emptyFirstEntry(MivorioActivity activity) {
    Resources res = activity.getResources();
    // Replaces the activity's mResources field by reflection with Resources built on the same
    // assets, metrics and configuration. Every string array read through it has element 0 blanked.
    ReflectionHelpers.setField(activity, "mResources", new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
      @Override
      public String[] getStringArray(int id) {
        String[] entries = super.getStringArray(id);
        entries[0] = new String();
        return entries;
      }
    });
  }

  @Test
  public void aPhotoWithAnEmptyEntryIsNotShared() {
    Gallery120404 index = Robolectric.buildActivity(Gallery120404.class).setup().get();
    emptyFirstEntry(index);
    // Group 3, share, from the index screen's context menu.
    pickFromContextMenu(firstCell(index), 3);
    Gallery120404_Content viewer = Robolectric.buildActivity(Gallery120404_Content.class).setup().get();
    emptyFirstEntry(viewer);
    shadowOf(viewer).clickMenuItem(R.id.share);

    // The application's queue holds starts from both activities, so this null covers both share
    // attempts.
    assertNull(shadowOf(this.application).getNextStartedActivity());
  }

  @Test
  public void shareSendsTheAssetThroughTheProvider() throws Exception {
    byte[] photo = read(this.application.getAssets().open(PHOTO));
    Gallery120404 index = Robolectric.buildActivity(Gallery120404.class).setup().get();
    // The first of three share routes: the index screen's context menu, then a viewer page's
    // context menu, then the viewer's options menu. Each queues its own chooser, and they are read
    // back in order below.
    pickFromContextMenu(firstCell(index), 3);
    Gallery120404_Content viewer = Robolectric.buildActivity(Gallery120404_Content.class).setup().get();
    pickFromContextMenu(((PhotoViewerFragment)viewer.pagerAdapter.instantiateItem(viewer.pager, 0)).getView(), 3);
    shadowOf(viewer).clickMenuItem(R.id.share);

    for(int i = 0; i < 3; i++) {
      Intent chooser = shadowOf(this.application).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND, send.getAction());
      Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
      // Opening the stream goes through the content resolver, so the URI must resolve to bytes
      // equal to the asset.
      assertArrayEquals(photo, read(this.application.getContentResolver().openInputStream(stream)));
    }
  }
}
