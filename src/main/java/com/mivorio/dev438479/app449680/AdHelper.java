/*
 * Shows an ad banner inside a layout, replacing whatever the layout held before.
 */
package com.mivorio.dev438479.app449680;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.BannerView;

public final class AdHelper
{
	/**
	 * Puts a fresh banner for placement into adLayout, in place of any earlier one.
	 */
	public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement)
	{
		// Clearing first keeps a repeated load, such as the delayed second one, at one banner.
		adLayout.removeAllViews();
		adLayout.addView(new BannerView(activity, placement.name()));
	}
}
