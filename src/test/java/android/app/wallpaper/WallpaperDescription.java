package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which
 * SDK 35 lacks, so WallpaperManager can't load without it. It is never used.
 */
public final class WallpaperDescription {
}
