/*
 * Screen facts for laying out the photo grid: whether the device is in landscape, and the width of
 * the screen's short side.
 */
package com.mivorio.dev438479.app449680;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class DisplayUtils
{
	/**
	 * Column counts are planned for the screen held upright; in landscape a row is wider than that
	 * and gets more columns.
	 */
	public static boolean shouldScaleColumns(Context context)
	{
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * The width in pixels of the screen held upright, whatever the current orientation.
	 */
	public static int getScreenWidth(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example: a 1080 by 1920 pixel screen gives 1080 in both orientations, because the short
		// side is the upright width.
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}
}
