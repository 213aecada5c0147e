/*
 * Shows bundled image assets as a grid of square thumbnails and lets the user open one, share it,
 * or set it as wallpaper from a long-press context menu. PhotoAdapter builds each thumbnail from
 * the Gallery120404_photo_index_files array, and a tap opens the content activity with the adapter
 * position. Menu items carry that position as their item id and the action as their group id,
 * which onContextItemSelected dispatches. Setting a wallpaper first needs write-storage
 * permission, so the position is parked in selectedItemId until onRequestPermissionsResult
 * resumes. The wallpaper is then either streamed straight to WallpaperManager or copied to
 * Pictures and offered through an ACTION_ATTACH_DATA chooser.
 */
package com.mivorio.dev660614.app725157;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery120404 extends MivorioActivity {

    /**
     * Shared by every instance; only checkLicense uses it.
     */
    private static LicenseHelper licenseHelper = new LicenseHelper();
    /**
     * -1 marks the id as not yet resolved, and onCreate replaces it with AppConfig.getId only in
     * that case.
     */
    int appConfigId;

    /**
     * Set to 2 before the rationale dialog opens, so a permission request made from the dialog
     * lands in the case 2 branch of onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Photo position waiting for the storage permission; onRequestPermissionsResult reads it after
     * the user answers.
     */
    private int selectedItemId;
    /**
     * Decided once per instance from WallpaperSupport; when false, no wallpaper menu item is added
     * and setAsWallpaper does nothing.
     */
    private boolean canSetWallpaper = !WallpaperSupport.isUnavailable();
    private boolean canShare = true;

    /**
     * Set just before a direct WallpaperManager.setStream and cleared on failure or after the
     * toast, so the receiver only reports changes this activity started.
     */
    private boolean wallpaperSetInProgress = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();

    /**
     * Side length of a square thumbnail in pixels; onCreate computes it, and each PhotoViewHolder
     * reads it when it is constructed.
     */
    private int thumbnailSize = 0;
    /**
     * Grid span computed in onCreate; it is at least 3, because thumbnailSize never exceeds a
     * third of the display width.
     */
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutMode = 1;
    private int unusedIndex = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Starts with the unresolved marker that onCreate checks.
     */
    public Gallery120404() {
        appConfigId = -1;
    }

    private Uri copyAssetToPictures(int photoIndex, boolean isWallpaper) {

        Uri uri = null;
        String assetPath = getAssetPath(photoIndex);
        if (assetPath == "") {
            return null;
        }

        String basename;
        String extension;

        uri = Uri.parse(assetPath);
        if (uri == null) {
            return null;
        }

        String filename = uri.getLastPathSegment();
        int pos = filename.lastIndexOf(".");
        // The extension keeps its leading dot, e.g. "beach.png" gives ".png", so it can be
        // appended directly to a basename.
        extension = filename.substring(pos);

        if (isWallpaper) {
            if (filename == null || "".equals(filename)) {
                basename = "wallpaper";
                extension = ".jpg";
            }
            else {
                basename = "wallpaper";
                pos = filename.lastIndexOf(".");
                extension = filename.substring(pos);
            }
        }
        else {
            if (filename == null || "".equals(filename)) {
                basename = "image";
                extension = ".jpg";
            }
            else {
                basename = filename;
            }
        }

        File photoFolder = null;
        // FROYO and later use the platform public Pictures directory; older versions build the
        // equivalent path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            photoFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sonic wallpaper awesome");
        }
        else {
            photoFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sonic wallpaper awesome");
        }

        // The subfolder is created on first use, so the existence checks in uniqueFileUri run
        // against a real directory.
        if (!photoFolder.exists()) {
            photoFolder.mkdirs();
        }

        String fileUri = photoFolder.getAbsolutePath();
        if (fileUri != null) {
            fileUri = uniqueFileUri(fileUri, basename, extension);
        }
        uri = null;
        if (fileUri != null) {
            uri = Uri.parse(fileUri);
        }

        File destFile = null;
        if (uri != null) {
            destFile = new File(uri.getPath());
        }

        if (destFile != null) {
            try {
                copyStream(this.getResources().getAssets().openFd(assetPath), destFile);

                // The scan request is broadcast only after copyStream returns without throwing.
                // Indexing runs asynchronously, so setAsWallpaper's insert branch covers a query
                // that arrives before the scan finishes.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(uri);
                this.sendBroadcast(mediaScanIntent);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    @Override
    protected final boolean showAds() {
    	return false;
    }

    @Override
	public final String[] getActivityClasses() {

		return getResources().getStringArray(R.array.activity_000_classes);
	}

    /**
     * Maps a photo position to an asset path by prefixing the fixed folder pair to the matching
     * Gallery120404_photo_files entry. Positions come from the adapter, which counts a different
     * array, so the two arrays must list photos in the same order.
     */
    private String getAssetPath(int photoIndex) {
		String assetFolder = "Gallery120404/";
		String folder = "gallery_725157_660614_120404/";
		String path = assetFolder + folder;

		Resources res = getResources();
        String[] fileNames = res.getStringArray(R.array.Gallery120404_photo_files);

        String file = null;
        // An empty entry yields "" and callers treat that as no photo; an index past the array end
        // throws ArrayIndexOutOfBoundsException.
        if (!"".equals(fileNames[photoIndex])) {
            file = path + fileNames[photoIndex];
        }
        else {
            file = "";
        }
        return file;
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED while the activity is alive.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
            @Override
            public final void onReceive(Context context, Intent intent) {
                    // Changes made by other apps leave the flag false and produce no toast;
                    // clearing the flag limits the toast to one per set.
                    if (wallpaperSetInProgress) {
                            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                            wallpaperSetInProgress = false;
                    }
            }
    }

    @Override
	protected final boolean checkLicense() {
    	// Delegates to the shared helper with the fixed argument "none".
    	return licenseHelper.check(this, "none");
	}

	@Override
    protected final String getActivityType() {
    	return "Photo Index";
	}

	@Override
    protected final String getActivityTitle() {
    	return getString(R.string.Gallery120404_activity_title);
	}

	@Override
    protected final void setActivityContentView() {
		setContentView(R.layout.photo_index_main);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group id picks the action (1 wallpaper, 3 share, 2 no action), and the item id is the
     * adapter position stored by onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean isHandled = false;

        int itemId = item.getItemId();
        // An item id of -1 carries no photo position, so it goes straight to the superclass.
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set as wallpaper
                    if (canSetWallpaper) {

                        // Both values are stored before any permission step, because the dialog
                        // callback and onRequestPermissionsResult read them later.
                        pendingRequestCode = 2;
                        selectedItemId = itemId;

                        int hasWriteExternalFilesPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteExternalFilesPermission != PackageManager.PERMISSION_GRANTED) {

                            // The dialog only requests permission on the positive button;
                            // cancelling does nothing. The break exits the switch, so no wallpaper
                            // is set until a permission result arrives.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String rationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {

                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery120404.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                                alertBuilder.setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();
                                break;
                            }

                            // Asks without a rationale using request code 2, and the wallpaper is
                            // set later in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                            break;
                        }
                        // else already granted

                        setAsWallpaper(selectedItemId);
                    }
                    break;
                case 3:
                    // Share the photo
                    Intent sharePhoto = null;
                    if (canShare) {
                        // getShareIntent returns null for a position with no asset entry, and then
                        // nothing is launched.
                        sharePhoto = getShareIntent(itemId);
                        if (sharePhoto != null) {
                            startActivity(sharePhoto);
                        }
                    }
                    break;
                case 2:
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            isHandled = true;
        }
        // Every branch that reaches here sets isHandled to true, so the superclass is consulted
        // only for an item id of -1.
        return isHandled ? isHandled : super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before the layout is built so the receiver is active for the activity's whole
		// life until onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, filter);

		// Only an unresolved id is looked up, so a value already set is kept.
		if (appConfigId == -1) {
			appConfigId = AppConfig.getId(this);
		}

        initActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Sizing starts with a third of the shorter display side, counts how many fit across
            // the width rounding up, then shrinks the size so the columns fill the width exactly.
            // For 1920x1080: 360 px, 5.33 fits, so 6 columns of 320 px; for 1080x1920: 360 px and
            // 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < display.getWidth() / (double)thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // layoutMode defaults to 1, giving a grid with columnCount spans; 0 and any other
            // value give a single-column list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);
            // Spacing decoration is added only in grid mode.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

        // The banner is requested even when no RecyclerView was found.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdManager.showBanner(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	@Override
    public void onDestroy()
    {
    	super.onDestroy();

    	// Balances the registerReceiver call in onCreate.
    	unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 resumes the wallpaper action for the stored position; other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 2:
                // A denial or an empty result array, such as a cancelled request, drops the action
                // without a message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Copies the descriptor's stream to outFile in 8 KB chunks. IOExceptions from the copy or from
     * closing are printed and then rethrown to copyAssetToPictures.
     */
    private static void copyStream(AssetFileDescriptor fd, File outFile) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            byte[] buffer = new byte[8192];
            int bytesRead;

            bis = new BufferedInputStream(fd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(outFile));

            // read returns -1 at end of stream, and only bytesRead bytes are written because the
            // last chunk is usually shorter than the buffer.
            while ((bytesRead = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
        } catch (IOException x) {
            x.printStackTrace();
            throw x;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException x) {
                x.printStackTrace();
                throw x;
            }
        }
    }

    /**
     * One item per entry of Gallery120404_photo_index_files. An item's position is also the index
     * used by getAssetPath, the content activity and the context menu.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private Context context;
        private final LayoutInflater inflater;
        private String fileNames[];
        private AsyncBitmapLoader imageCache = null;

        private int photoIndexFilesId;

        Resources resources;

        public PhotoAdapter(Context context) {
            photoIndexFilesId = R.array.Gallery120404_photo_index_files;
            resources = getResources();
            fileNames = resources.getStringArray(photoIndexFilesId);

            this.context = context;
            inflater = LayoutInflater.from(context);

            // One loader is created per adapter and reused for every bind.
            imageCache = AsyncBitmapLoader.create(context);
        }

        @Override
        public int getItemCount() {
            return fileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {

                String path;
                String assetFolder = "Gallery120404/";
                String folder = "gallery_725157_660614_120404/";
                // Built with the same folder prefix as getAssetPath, but from the index-file
                // array.
                path = assetFolder + folder + fileNames[position];

                ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, path);
                // The view is tagged with the path it is meant to show before the load starts.
                photoViewHolder.thumbnail.setTag(path);

                // When load returns a drawable at once, it is shown and the tag cleared; otherwise
                // the tag stays set and this method leaves the image unchanged.
                BitmapDrawable drawable = imageCache.load(path, task);

                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder vh = new PhotoViewHolder(view);
            return vh;
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail;

            /**
             * Taps always open the content screen, but the context menu is attached only when at
             * least one of its actions is enabled.
             */
            public PhotoViewHolder(View v) {
                super(v);
                thumbnail = null;

                v.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced square at thumbnailSize; LinearLayout params mean
                    // its parent in index_grid_entry is expected to be a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }

            }


            @Override
            public void onClick(View view) {

                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
                // laid out or removed, and that value is passed on unchanged.
                int itemId = getAdapterPosition();

                try {
                    // The target activity is resolved by name; if the class is absent, the tap
                    // does nothing.
                    Class<?> destinationClass = Class.forName("com.mivorio.dev660614.app725157.Gallery120404_Content");
                    Intent intent = new Intent(Gallery120404.this, destinationClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", itemId);
                    IntentLauncher.launch(Gallery120404.this, intent);
                } catch (ClassNotFoundException e) {
                }

            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes each item's id so onContextItemSelected can recover which
                // photo was pressed.
                int wallPos = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1: set as wallpaper, group 3: share
                if (canSetWallpaper) {
                    menu.add(1, wallPos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, wallPos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private Intent getShareIntent(int wallPos) {
        Intent shareIntent = null;

        if (canShare) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            // The type is image/jpeg whatever the asset's extension is.
            shareIntent.setType("image/jpeg");

            String assetPath = getAssetPath(wallPos);

            if (assetPath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660614.app725157.provider.FileAssetProvider/" +
                        assetPath));
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            else {
                shareIntent = null;
            }
        }

        return shareIntent;
    }

    private static String uniqueFileUri(String folder, String basename, String extension) {

        File file = null;
        String filename;
        String fileUri;

        filename = basename + extension;
        fileUri = folder;

        int idx = 0;
        file = new File(fileUri, filename);
        // Each candidate is checked at call time only, so the file is not reserved.
        while (file.exists()) {
            idx++;
            filename = basename + idx + extension;
            file = new File(fileUri, filename);
        }

        fileUri = "file://" + folder + File.separator + filename;
        return fileUri;
    }

    /**
     * Sets the photo at wallPos as wallpaper, either directly from the asset stream or by copying
     * it out and letting the user pick a handler.
     */
    private void setAsWallpaper(int wallPos) {
        Uri uri = null;

        if (!canSetWallpaper) {

        }
        else {
            // Before GINGERBREAD, and unless WallpaperSupport asks for the chooser, the asset is
            // streamed straight into WallpaperManager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperSupport.useChooser()) {
                String assetPath = getAssetPath(wallPos);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so the resulting
                        // ACTION_WALLPAPER_CHANGED broadcast shows the success toast.
                        wallpaperSetInProgress = true;
                        try (InputStream in = getResources().getAssets().open(assetPath)) {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(in);
                        }
                    } catch (IOException e) {
                        wallpaperSetInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (canSetWallpaper) {
                String assetPath = getAssetPath(wallPos);
                if (assetPath != "") {
                    // The asset is copied to shared storage because other apps cannot open it
                    // inside the APK; the copy gets a unique "wallpaper" name.
                    Uri fileUri = copyAssetToPictures(wallPos, true);
                    Uri imageUri = null;

                    File imageFile = new File(fileUri.getPath());
                    if (imageFile != null) {
                        String absPath = imageFile.getAbsolutePath();

                        String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
                        String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                        String[] selectArgs = new String[] { absPath };

                        ContentResolver resolver = getContentResolver();
                        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectArgs, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageIdCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                            int imageId = cursor.getInt(imageIdCol);
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        }
                        else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absPath);

                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        uri = imageUri;
                    }

                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK makes the chosen handler start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // Runs when no app handles ACTION_ATTACH_DATA. It tries
                            // WallpaperSupport's fallback first, then sets the wallpaper directly
                            // from the asset.
                            if (WallpaperSupport.hasFallback()) {
                                // When no handler exists, WallpaperSupport's fallback is
                                // preferred; otherwise the asset is streamed into WallpaperManager
                                // as in the pre-GINGERBREAD path.
                                WallpaperSupport.showFallback(Gallery120404.this);
                            }
                            else {
                                // A NullPointerException in the direct set is caught and ignored,
                                // leaving the wallpaper unchanged without a message.
                                try {
                                    if (assetPath != "") {
                                        try {
                                            wallpaperSetInProgress = true;
                                            try (InputStream in = getResources().getAssets().open(assetPath)) {
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                manager.setStream(in);
                                            }
                                        } catch (IOException e) {
                                            wallpaperSetInProgress = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException x) {
                                    // Do nothing
                                }

                            }
                        }
                    }
                }
            }
        }
    }

}
