package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its signatures, and
 * SDK 35 lacks it, so WallpaperManager can't load under test without this empty stand-in.
 */
public final class WallpaperDescription
{
}
