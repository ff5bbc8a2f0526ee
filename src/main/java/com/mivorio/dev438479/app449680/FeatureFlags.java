/*
 * Decides whether wallpaper actions may be offered, by asking the platform WallpaperManager
 * through the application instance.
 */
package com.mivorio.dev438479.app449680;

import android.app.WallpaperManager;
import android.os.Build;

public final class FeatureFlags
{
	/**
	 * True where the device does not let this app set a wallpaper. Devices before API 24 can't
	 * tell, and allow it.
	 */
	public static boolean isWallpaperDisabled()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
			return false;
		// Needs the application's onCreate to have run, since the instance is set there and is
		// null before.
		WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
	}
}
