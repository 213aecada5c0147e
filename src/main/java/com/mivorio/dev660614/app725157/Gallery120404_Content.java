/*
 * Shows a fixed set of photos bundled as assets in a swipeable pager, and lets the user toggle
 * captions, share the current photo or set it as wallpaper. Photo file names, titles and captions
 * come from three parallel string arrays. The adapter builds one PhotoViewerFragment per index and
 * keeps weak references to the live ones, so the activity can push the caption state to them; that
 * state also survives restarts through the saved bundle. Sharing hands out a content URI under the
 * app's file provider. Setting a wallpaper first passes a storage permission check, then either
 * streams the asset straight to WallpaperManager or copies it to the pictures folder and offers it
 * through a set-as chooser, and a receiver registered for the activity's lifetime confirms changes
 * this activity started.
 */
package com.mivorio.dev660614.app725157;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery120404_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
  /**
   * Shared by every instance of this activity; checkLicense asks it with the fixed argument
   * "none".
   */
  private static LicenseHelper helper = new LicenseHelper();
  /**
   * Created in onCreate; its weak-reference map is how the caption toggle reaches fragments other
   * than the current one.
   */
  Gallery120404_Content.PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  /**
   * Set to 2 by ensureStoragePermission and read by the rationale dialog's listener, so both
   * request paths use the code that onRequestPermissionsResult matches.
   */
  private int permissionRequestCode;
  int selectedIndex = -1;
  /**
   * When true, onCreate opens the page whose index the launching intent passes.
   */
  private boolean restoreIndex = true;
  /**
   * Evaluated once per instance; it hides the wallpaper menu entries and makes setWallpaper do
   * nothing when false.
   */
  private boolean wallpaperEnabled = !WallpaperSupport.isUnavailable();
  private boolean shareEnabled = true;
  /**
   * With this false, the captions menu item is removed, and it is also the starting caption state
   * when there is no saved state.
   */
  private boolean captionsAvailable = false;
  /**
   * Registered in onCreate and unregistered in onDestroy, so it only hears wallpaper changes while
   * the activity exists.
   */
  private final BroadcastReceiver wallpaperReceiver = new Gallery120404_Content.WallpaperChangedReceiver();
  /**
   * Raised just before a direct WallpaperManager.setStream call and lowered on failure or when the
   * change broadcast arrives, so the success toast only follows changes made here.
   */
  private boolean wallpaperPending = false;
  /**
   * Handed to each new fragment by the adapter, toggled from the menu and stored under
   * "CaptionState" across restarts.
   */
  private boolean captionsVisible;
  /**
   * Created in onCreate before the adapter so every fragment built by getItem receives a non-null
   * loader.
   */
  private AsyncBitmapLoader photoLoader;

  public Gallery120404_Content() {
    // Same default that onCreate applies when there is no saved state.
    this.captionsVisible = this.captionsAvailable;
    this.photoLoader = null;
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    this.initActivity();
    if(savedState != null) {
      // A bundle without the key yields true here, not the captionsAvailable default.
      this.captionsVisible = savedState.getBoolean("CaptionState", true);
    } else {
      this.captionsVisible = this.captionsAvailable;
    }

    // Must precede creating the adapter, because getItem passes this loader into each fragment.
    this.photoLoader = AsyncBitmapLoader.create(this);
    IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    this.registerReceiver(this.wallpaperReceiver, filter);
    this.pagerAdapter = new Gallery120404_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
    this.pager = this.findViewById(R.id.pager);
    // Pages are 16dp apart; at density 2.0 that is 32px.
    this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
    this.pager.setAdapter(this.pagerAdapter);
    this.pager.setOnPageChangeListener(this);
    if(this.restoreIndex) {
      // The start page comes from the "index_position" extra; -1, whether from missing extras or a
      // missing key, leaves the pager at the adapter's first page.
      Bundle extras = this.getIntent().getExtras();
      int position = -1;
      if(extras != null) {
        position = extras.getInt("index_position", -1);
      }

      if(position != -1) {
        this.pager.showPage(position, false);
      }
    }

    AdManager.showBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  @Override
  protected final String getActivityType() {
    return "Photo";
  }

  @Override
  protected final boolean checkLicense() {
    return helper.check(this, "none");
  }

  @Override
  protected final String getActivityTitle() {
    return this.getString(R.string.Gallery120404_activity_title);
  }

  @Override
  protected final boolean isDetailActivity() {
    return true;
  }

  @Override
  public final int getThemeResId() {
    // Swaps each unpinned detail theme for its pinned counterpart; any other theme from the
    // superclass is returned unchanged.
    int theme = super.getThemeResId();
    if(theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if(theme == R.style.DetailOverrides_UnpinnedNoImage) {
      theme = R.style.DetailOverrides_PinnedNoImage;
    }

    return theme;
  }

  @Override
  protected final void setActivityContentView() {
    this.setContentView(R.layout.photo_main);
  }

  @Override
  public final String[] getActivityClasses() {
    return this.getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only the caption toggle is saved here; the pager's position is left to the superclass and
    // the views.
    if(outState != null) {
      outState.putBoolean("CaptionState", this.captionsVisible);
    }

  }

  @Override
  protected void onRestoreInstanceState(Bundle savedState) {
    if(savedState != null) {
      // Read before calling super; a bundle without the key gives true.
      this.captionsVisible = savedState.getBoolean("CaptionState", true);
    }

    super.onRestoreInstanceState(savedState);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onPageScrolled(int position, float offset, int offsetPixels) {
    // While dragging, the page at position and the one after it can both be on screen, so both get
    // the current caption state; on the last page position + 1 equals getCount and the range check
    // in updateFragmentCaptions skips it.
    this.updateFragmentCaptions(position, this.captionsVisible, false);
    this.updateFragmentCaptions(position + 1, this.captionsVisible, false);
  }

  @Override
  public final void onPageSelected(int position) {
    // Clears the pager's activeView before syncing the newly selected page's captions.
    this.pager.activeView = null;
    this.updateFragmentCaptions(position, this.captionsVisible, false);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if(menu != null) {
      // The inflated menu contains the captions and wallpaper items; each is removed when its
      // feature is off.
      if(!this.captionsAvailable) {
        menu.removeItem(R.id.captions);
      }

      if(!this.wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }

    if(this.shareEnabled) {
      // Share is added in code rather than from the menu resource, always shown as an action with
      // an icon.
      MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if(shareItem != null) {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch(item.getItemId()) {
    case R.id.captions:
      // Flips the shared state, animates the change on the visible page, then applies it without
      // animation to every other fragment still alive.
      this.captionsVisible = !this.captionsVisible;
      int currentItem = this.pager.getCurrentItem();
      this.updateFragmentCaptions(currentItem, this.captionsVisible, true);

      for(int index = 0; index < this.pagerAdapter.getCount(); ++index) {
        WeakReference<Fragment> reference = this.pagerAdapter.fragments.get(index);
        PhotoViewerFragment fragment;
        // Positions never instantiated have no entry, and cleared or collected references return
        // null; both are skipped.
        if(reference != null) {
          fragment = (PhotoViewerFragment)reference.get();
        } else {
          fragment = null;
        }

        if(index != currentItem && fragment != null) {
          fragment.setCaptionVisible(this.captionsVisible, false);
        }
      }
      break;
    case R.id.set_as_wallpaper:
      // Goes through the permission check, which either sets the wallpaper now or after the user
      // grants storage access.
      this.ensureStoragePermission();
      break;
    case R.id.share:
      // createShareIntent returns null when the current index has no photo path, and then nothing
      // is started.
      Intent shareIntent = this.createShareIntent(this.pager.getCurrentItem());
      if(shareIntent != null) {
        this.startActivity(shareIntent);
      }
      break;
    default:
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, view, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if(this.wallpaperEnabled) {
      // Items are told apart by group id rather than item id: group 1 is wallpaper and group 3 is
      // share, matching onContextItemSelected.
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }

    if(this.shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int currentItem = this.pager.getCurrentItem();
    boolean handled = true;
    // Without a current page, every item is passed to the superclass.
    if(currentItem != -1) {
      switch(item.getGroupId()) {
      case 1:
        if(this.wallpaperEnabled) {
          this.ensureStoragePermission();
        }
        break;
      // No item with group 2 is added in onCreateContextMenu; it is consumed without action.
      case 2:
        break;
      case 3:
        if(this.shareEnabled) {
          Intent shareIntent = this.createShareIntent(currentItem);
          if(shareIntent != null) {
            this.startActivity(shareIntent);
          }
        }
        break;
      default:
        handled = super.onContextItemSelected(item);
      }
    } else {
      handled = super.onContextItemSelected(item);
    }

    return handled;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate.
    this.unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch(requestCode) {
    case 2:
      // Request code 2 matches ensureStoragePermission. A denied or cancelled request does nothing.
      if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // Uses the page current when the result arrives, which may differ from the page shown when
        // permission was requested.
        this.setWallpaper(this.pager.getCurrentItem());
      }
      break;
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }
  }

  /**
   * Builds an image/jpeg SEND intent whose stream is the provider authority followed by the asset
   * path, for example ".../FileAssetProvider/Gallery120404/gallery_725157_660614_120404/a.jpg" for
   * entry "a.jpg", wrapped in a chooser; it returns null when sharing is off or getPhotoPath finds
   * no photo.
   */
  private Intent createShareIntent(int position) {
    Intent intent = null;
    if(this.shareEnabled) {
      intent = null;
      if(this.shareEnabled) {
        intent = new Intent("android.intent.action.SEND");
        intent.setType("image/jpeg");
        String path = this.getPhotoPath(position);
        if(path != "") {
          intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev660614.app725157.provider.FileAssetProvider/" + path));
        } else {
          intent = null;
        }
      }

      if(intent != null) {
        intent = Intent.createChooser(intent, this.getString(R.string.share_using));
      }
    }

    return intent;
  }

  /**
   * Prefixes the asset folder to the file name at position; an index outside the array, for
   * example 5 in a 3-entry array, or an empty entry gives "".
   */
  private String getPhotoPath(int position) {
    String[] files = this.getResources().getStringArray(R.array.Gallery120404_photo_files);
    return position >= 0 && position < files.length && !"".equals(files[position])?"Gallery120404/gallery_725157_660614_120404/" + files[position]:"";
  }

  // Copies the photo asset into the public pictures folder and returns the file URI of the copy.
  private Uri saveImageToPictures(int position, boolean asWallpaper) {
    File imageFile = null;
    String path = this.getPhotoPath(position);
    if(path != "") {
      Uri assetUri = Uri.parse(path);
      if(assetUri != null) {
        // The last path segment is the asset's file name, and the extension keeps its dot, so
        // "sunset.png" gives ".png".
        String baseName = assetUri.getLastPathSegment();
        String extension = baseName.substring(baseName.lastIndexOf("."));
        // For a wallpaper the copy is renamed "wallpaper" but keeps the asset's extension,
        // "sunset.png" becoming "wallpaper.png"; other copies keep the asset's own name.
        if(asWallpaper) {
          if(baseName != null && !"".equals(baseName)) {
            extension = baseName.substring(baseName.lastIndexOf("."));
            baseName = "wallpaper";
          } else {
            baseName = "wallpaper";
            extension = ".jpg";
          }
        } else if(baseName == null || "".equals(baseName)) {
          baseName = "image";
          extension = ".jpg";
        }

        File directory;
        // The public pictures directory API is used from Froyo on; earlier versions build the same
        // folder under external storage by hand.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sonic wallpaper awesome");
        } else {
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sonic wallpaper awesome");
        }

        if(!directory.exists()) {
          directory.mkdirs();
        }

        String absolutePath = directory.getAbsolutePath();
        if(absolutePath != null) {
          absolutePath = uniqueFileUri(absolutePath, baseName, extension);
        }

        Uri fileUri;
        if(absolutePath != null) {
          fileUri = Uri.parse(absolutePath);
          if(fileUri != null) {
            imageFile = new File(fileUri.getPath());
          }
        } else {
          fileUri = null;
        }

        if(imageFile != null) {
          try {
            // Copies the asset's bytes to the new file, then asks the media scanner to index it so
            // gallery apps can see it.
            copyAsset(this.getResources().getAssets().openFd(path), imageFile);
            this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
            return fileUri;
          } catch(IOException e) {
            e.printStackTrace();
            return fileUri;
          }
        }

        return fileUri;
      }
    }

    return null;
  }

  // Builds a file URI in the directory whose name does not clash with an existing file.
  private static String uniqueFileUri(String directory, String baseName, String extension) {
    // Tries the bare name first, then numbers from 1 upward: if "wallpaper.jpg" and
    // "wallpaper1.jpg" exist, the result ends in "wallpaper2.jpg".
    String fileName = baseName + extension;
    File file = new File(directory, fileName);
    int counter = 0;
    for(; file.exists(); file = new File(directory, fileName)) {
      counter++;
      fileName = baseName + counter + extension;
    }

    return "file://" + directory + File.separator + fileName;
  }

  /**
   * instantiateItem returns the pager's existing fragment for the position or creates one through
   * getItem, so the state is applied even to pages not yet built; positions outside 0 to getCount
   * - 1 are ignored.
   */
  private void updateFragmentCaptions(int position, boolean visible, boolean animate) {
    if(position >= 0 && position < this.pagerAdapter.getCount()) {
      PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
      if(fragment != null) {
        fragment.setCaptionVisible(visible, animate);
      }
    }
  }

  /**
   * Streams the asset into the file in 8 KB chunks. The finally block closes input before output,
   * which flushes the buffered output. Read, write and close failures are logged and rethrown to
   * the caller.
   */
  private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
    BufferedInputStream input = null;
    BufferedOutputStream output = null;
    try {
      byte[] buffer = new byte[8192];
      input = new BufferedInputStream(descriptor.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(file));
      int read;
      while((read = input.read(buffer)) != -1) {
        output.write(buffer, 0, read);
      }
    } catch(IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if(input != null) {
          input.close();
        }

        if(output != null) {
          output.close();
        }
      } catch(IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Two routes: below Gingerbread, unless WallpaperSupport asks for a chooser, the asset is
   * streamed straight into WallpaperManager; otherwise the photo is copied to the pictures folder,
   * given a MediaStore content URI and offered to "set as" handlers through ATTACH_DATA.
   */
  private void setWallpaper(int position) {
    Uri contentUri = null;
    if(this.wallpaperEnabled) {
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.useChooser()) {
        String path = this.getPhotoPath(position);
        if(path != "") {
          try {
            // Raised before the stream is applied so the change broadcast can trigger the success
            // toast; lowered again if opening or writing the asset fails.
            this.wallpaperPending = true;
            try(InputStream stream = this.getResources().getAssets().open(path)) {
              WallpaperManager.getInstance(this).setStream(stream);
            }
          } catch(IOException e) {
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      } else if(this.wallpaperEnabled) {
        String path = this.getPhotoPath(position);
        if(path != "") {
          Uri fileUri = this.saveImageToPictures(position, this.wallpaperEnabled);
          File file = new File(fileUri.getPath());
          String absolutePath = file.getAbsolutePath();
          // Looks up an existing MediaStore image row by its file path; when there is none but the
          // copy exists, a new row is inserted with that path.
          Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
          if(cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // With id 42 this gives the images collection URI followed by "/42".
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          } else if(file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", absolutePath);
            contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }

          if(cursor != null) {
            cursor.close();
          }

          if(contentUri != null) {
            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chosen handler start in its own task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
              this.startActivity(chooser);
            } catch(ActivityNotFoundException e) {
              // When no activity handles the chooser, WallpaperSupport's fallback is shown if it
              // has one; otherwise the asset is set directly, as on the older route.
              if(WallpaperSupport.hasFallback()) {
                WallpaperSupport.showFallback(this);
              } else {
                try {
                  if(path != "") {
                    try {
                      this.wallpaperPending = true;
                      try(InputStream stream = this.getResources().getAssets().open(path)) {
                        WallpaperManager.getInstance(this).setStream(stream);
                      }
                    } catch(IOException e2) {
                      this.wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                } catch(NullPointerException e2) {
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * With the storage permission already granted, the wallpaper is set at once; otherwise the
   * request uses code 2, either directly or after a rationale dialog, and
   * onRequestPermissionsResult finishes the work.
   */
  private void ensureStoragePermission() {
    this.permissionRequestCode = 2;
    if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
      if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
        String message = this.getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            switch(which) {
            // Only the positive button requests; any other closes the dialog.
            case DialogInterface.BUTTON_POSITIVE:
              ActivityCompat.requestPermissions(Gallery120404_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery120404_Content.this.permissionRequestCode);
              break;
            default:
              break;
            }
          }
        };
        // The same listener serves both buttons; only BUTTON_POSITIVE leads to a request.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
      } else {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
      }
    } else {
      this.setWallpaper(this.pager.getCurrentItem());
    }
  }

  private final class WallpaperChangedReceiver extends BroadcastReceiver {
    private WallpaperChangedReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      // WALLPAPER_CHANGED arrives for any change; the toast only appears when this activity raised
      // wallpaperPending, and clearing it keeps the toast to one per change.
      if(Gallery120404_Content.this.wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery120404_Content.this.wallpaperPending = false;
      }

    }
  }

  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps a page position to a weak reference to its fragment, so the map never keeps a fragment
     * alive. instantiateItem replaces the entry and destroyItem clears the reference but leaves
     * the key, so lookups can return a reference whose get() is null.
     */
    Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager manager) {
      super(manager);
    }

    @Override
    public final int getCount() {
      // The page count is the length of the file-name array, read from resources on each call.
      return Gallery120404_Content.this.getResources().getStringArray(R.array.Gallery120404_photo_files).length;
    }

    @Override
    public final Fragment getItem(int position) {
      PhotoViewerFragment fragment = null;
      Resources resources = Gallery120404_Content.this.getResources();
      if(resources != null) {
        String[] files = resources.getStringArray(R.array.Gallery120404_photo_files);
        String[] titles = resources.getStringArray(R.array.Gallery120404_photo_titles);
        String[] captions = resources.getStringArray(R.array.Gallery120404_photo_captions);
        // The title and caption arrays are indexed with the same position as the file array, so
        // all three must be at least as long as the file array; each new fragment starts with the
        // caption state current at creation time.
        if(files != null && titles != null && captions != null) {
          fragment = PhotoViewerFragment.newInstance("Gallery120404/gallery_725157_660614_120404/" + files[position], titles[position], captions[position], Gallery120404_Content.this.captionsVisible, Gallery120404_Content.this.photoLoader);
        }
      }

      return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      WeakReference<Fragment> reference = this.fragments.get(Integer.valueOf(position));
      if(reference != null) {
        reference.clear();
      }

    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      // The superclass returns the fragment it already holds for the position or makes a new one
      // through getItem; either way the stored reference is replaced.
      Object item = super.instantiateItem(container, position);
      if(item != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment)item;
        WeakReference<Fragment> reference = this.fragments.get(Integer.valueOf(position));
        if(reference != null) {
          reference.clear();
        }

        this.fragments.put(Integer.valueOf(position), new WeakReference<Fragment>(fragment));
      }

      return item;
    }
  }
}
