/*
 * Checks and intents for the platform ways to set a wallpaper: the set-as chooser and the system
 * wallpaper picker.
 */
package com.mivorio.dev438479.app449680;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper
{
	/**
	 * "Set as" (ACTION_ATTACH_DATA with a copied file) exists from Gingerbread on.
	 */
	public static boolean isSetAsSupported()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * True when the device has a wallpaper picker to fall back to.
	 */
	public static boolean canOpenWallpaperPicker()
	{
		// resolveActivity returns null when no installed activity handles the intent, which is
		// what makes this false.
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	public static void openWallpaperPicker(Activity activity)
	{
		// Started without a check; startActivity throws when nothing handles the intent, so
		// callers check canOpenWallpaperPicker first.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
