package android.app.wallpaper;

/**
 * Robolectric's ShadowWallpaperManager refers to this class, which SDK 35 lacks; this empty one
 * lets WallpaperManager load under the tests.
 */
public final class WallpaperDescription {
}
