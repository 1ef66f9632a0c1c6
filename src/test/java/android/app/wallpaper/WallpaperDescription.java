// Part of the test host, not the app: Robolectric 4.18.1's wallpaper shadow names this SDK 36
// class, which its SDK 35 android-all lacks, so WallpaperManager fails to load without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
