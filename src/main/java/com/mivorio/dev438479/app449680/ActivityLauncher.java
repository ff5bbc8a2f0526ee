/*
 * Starts the given intent from the given activity, adding nothing to it on the way.
 */
package com.mivorio.dev438479.app449680;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher
{
	public static void launch(Activity activity, Intent intent)
	{
		activity.startActivity(intent);
	}
}
