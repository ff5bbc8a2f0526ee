/*
 * Holds the set of ad placements; so far there is one, CONTENT.
 */
package com.mivorio.dev438479.app449680;

public final class AdSettings
{
	/**
	 * Where in the app an ad is shown; the name is the placement id the ad network gets.
	 */
	public enum Placement
	{
		CONTENT
	}
}
