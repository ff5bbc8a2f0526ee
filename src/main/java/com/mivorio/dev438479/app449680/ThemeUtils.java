/*
 * Theme lookups for colors set in the app's styles.
 */
package com.mivorio.dev438479.app449680;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils
{
	/**
	 * Returns the colorAccent of the context's theme.
	 */
	public static int getAccentColor(Context context)
	{
		TypedValue value = new TypedValue();
		// With resolveRefs true, an attribute pointing at a color resource is followed to the
		// color, so data holds the color value itself.
		context.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
		return value.data;
	}
}
