// Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which SDK 35 lacks,
// so WallpaperManager cannot load under it; this empty class, for the tests only, lets it load.
package android.app.wallpaper;

/**
 * Needs no members; only the class name has to resolve.
 */
public final class WallpaperDescription {
}
